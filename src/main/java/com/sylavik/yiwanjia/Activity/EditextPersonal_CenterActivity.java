/*
 * Edits one profile field, nickname or sex, chosen by the int extra "page", with the "tittle"
 * extra used as title and hint. With page 0 the user types a nickname. With page 1 the text field
 * is disabled, and tapping add_name_text opens DialogSex, whose choice fills the field and sets
 * sexNumb. The save button rejects an empty field, puts the single value into requesParam and
 * posts it to the edit-user-info endpoint; status 1 shows the server message and closes the
 * screen.
 */
package com.sylavik.yiwanjia.Activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.BaseBean2;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.Interface.DialogOnclickInterface;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.Utils.DialogSex;

@SuppressLint("NewApi")
public class EditextPersonal_CenterActivity extends BaseFragmentActivity
		implements BaseInterface, View.OnClickListener {
	private EditText add_name;
	private TextView add_name_text;
	/**
	 * 0 edits the nickname and 1 edits sex; any other value sends the request with no field set.
	 */
	private int page = 0;
	/**
	 * Position picked in DialogSex, sent as the sex value; it stays 0 until a choice is made.
	 */
	private  int sexNumb=0;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		initView();
	}

	@Override
	public void initView() {
		setContentView(R.layout.editextpersonal_centeractivity);
		add_name = (EditText) findViewById(R.id.add_name);
		add_name_text = (TextView) findViewById(R.id.add_name_text);
		right_text_button.setText("保存");
		String tittle = getIntent().getStringExtra("tittle");
		page = getIntent().getIntExtra("page", 0);
		main_tittle.setText(tittle);
		add_name.setHint("请输入" + tittle);
		right_text_button.setOnClickListener(this);
		requesParam.clear();
		if (page == 1) {
			add_name_text.setVisibility(View.VISIBLE);
			// For sex, only the dialog fills the field, so typing is blocked.
			add_name.setFocusable(false);
			add_name.setEnabled(false);
			add_name_text.setOnClickListener(this);
		}
	}
	private void usetInfo_Http() {
        showProgress();
		mOkHttpClientManager.postAsyn(ServersPort.getInstance()
				.editUserInfo(),
				new OkHttpClientManager.ResultCallback<BaseBean2>() {
					@Override
					public void onError(Request request, Exception e) {
					    hideProgress();
						showToast(getResources().getString(
								R.string.badrequest));
					}

					@Override
					public void onResponse(BaseBean2 response) {
					    hideProgress();
						if (response.getStatus() == 1) {
							showToast(response.getShowMessage());
							finish();
						} else {
							showToast(response.getShowMessage() + "");
						}
					}
					
				},requesParam);
	}
	@Override
	public void initData() {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_name_text:
			DialogSex mDialogsex = new DialogSex(this);
			mDialogsex.setOnItenClick(new DialogOnclickInterface() {
				@Override
				public void OnItenClick(int position, String sex) {
					// The dialog's position is the value that is sent; the label only fills the
					// field so the empty check on save passes.
					sexNumb=position;
					add_name.setText(sex);
				}
			});
			mDialogsex.show();
			break;
		case R.id.right_text_button:
			// For page 1 an empty field means no sex has been chosen yet, since only the dialog
			// writes it.
			if(add_name.getText().toString().isEmpty()){
				showToast("不能为空");
			}else{
				// Cleared first so a value from an earlier save attempt is not sent along with the
				// new one.
				requesParam.clear();
				switch (page) {
				case 0:
					requesParam.put("nickname", add_name.getText().toString());
					break;
				case 1:
				    requesParam.put("sex", sexNumb+"");
					break;
				}
				usetInfo_Http();
			}
		
			
			break;
		}
	}

}
