/*
 * Stand-in for the Umeng share SDK's media type (com.umeng.socialize.media.UMediaObject; no
 * registry serves that SDK): anything that can be set as the media of a share.
 */
package com.umeng.socialize.media;

public interface UMediaObject {
}
