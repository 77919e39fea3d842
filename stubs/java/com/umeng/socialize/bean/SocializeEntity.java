/*
 * Stand-in for the Umeng share SDK's SocializeEntity (com.umeng.socialize.bean; no registry serves
 * that SDK): the record of one share service, handed to the share listener with each result. It
 * only names the service (the descriptor given to UMServiceFactory).
 */
package com.umeng.socialize.bean;

public class SocializeEntity {

	private final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}

	@Override
	public String toString() {
		return "SocializeEntity[" + descriptor + "]";
	}
}
