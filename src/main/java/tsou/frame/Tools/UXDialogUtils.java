/*
 * Builds custom-layout dialogs on top of AlertDialog using the dialog_model layout: a confirm
 * dialog with an optional title and one or two buttons, and input dialogs that reveal the ll_edit
 * section. The create* helpers only fix argument combinations for createAlertDialog. Every button
 * click dismisses the dialog before it reports through the DialogonClick or EditDialogonClick
 * interfaces declared at the end. Dialog width and text padding come from
 * Save_Value_Static.mScreenWidth.
 */
package tsou.frame.Tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavik.yiwanjia.R;

import tsou.frame.Save_Value.Save_Value_Static;

public class UXDialogUtils {
	public static final String DIALOG_CANCEL = "DIALOG_CANCEL";

	/**
	 * -1 is the id that getStringFromResource treats as no resource.
	 */
	public static final int STRING_RES_ID_NULL = -1;

	public static final int TAG_1=1;

	/**
	 * 
	 * 确认取消
	 */
	public static void createTipsAlertDialog(Context mContext ,String des,final DialogonClick dialogonClick) {
		// Empty strings keep the layout's own button labels and title text; this variant shows the
		// title and both buttons, and it can be cancelled.
		createAlertDialog(mContext, "", "", true,"", true, des,true,dialogonClick);
	}

	public static void createTipsAlertDialogCancelfalse(Context mContext ,String des,final DialogonClick dialogonClick) {
		// Same as createTipsAlertDialog, except that back press and outside touch do not close it.
		createAlertDialog(mContext, "", "", true,"", true, des,false,dialogonClick);
	}


	/*
	 * 单一确认
	 */
    public static void createTipsSingleButtonAlertDialog(Context mContext,
                                                         String des, final DialogonClick dialogonClick) {
        // Hides the left button, leaving only the right one to close the dialog.
        createAlertDialog(mContext, "", "", true,"", false, des, true,
                dialogonClick);
        
    }

    public static void createNoTipsSingleButtonDialog(Context mContext,
                                                      String des, final DialogonClick dialogonClick) {
        // No title and only the right button; the description gets the extra padding used when the
        // title is hidden.
        createAlertDialog(mContext, "", "", false,"", false, des, true,
                dialogonClick);
    }

    public static void createNoTipsAlertDialog(Context mContext, String des,
                                               final DialogonClick dialogonClick) {
        createAlertDialog(mContext, "", "", false,"", true, des,true,
                dialogonClick);
    }

	public static void createNoTipsAlertDialogRight(Context mContext,String right, String des,
											   final DialogonClick dialogonClick) {
		// Only the right button label is replaced; the left keeps the layout default.
		createAlertDialog(mContext, "", right, false,"", true, des,true,
				dialogonClick);
	}


	/**
	 * The dialog is shown before its content is replaced, since AlertDialog installs its own
	 * layout when first shown and a later setContentView on the window overrides it.
	 */
	public static void createAlertDialog(Context mContext,String str_leftbt,String str_rightbt,boolean hastitle,String title,
									  boolean hasleft, String strdes,final boolean cancelable, final DialogonClick dialogonClick) {
		final Dialog dlg = new AlertDialog.Builder(mContext).create();
		if (!dlg.isShowing()) {
			dlg.show();
		}
		dlg.setCancelable(cancelable);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_model);
		// Width is three quarters of the screen, e.g. 1080 px gives 810; the integer multiply
		// happens before the divide.
		window.setLayout(Save_Value_Static.mScreenWidth * 3 / 4,
				WindowManager.LayoutParams.WRAP_CONTENT);
		TextView Tvtitle = (TextView) window.findViewById(com.lib.umshare.R.id.title);
		TextView Tvdes = (TextView) window.findViewById(R.id.des);
		Button bt_left = (Button) window.findViewById(R.id.bt_left);
		Button bt_right = (Button) window.findViewById(R.id.bt_right);
		// Null or empty labels and titles leave the layout's default text in place.
		if(str_leftbt!=null&&!"".equals(str_leftbt)){
			bt_left.setText(str_leftbt);
		}
		if(str_rightbt!=null&&!"".equals(str_rightbt)){
			bt_right.setText(str_rightbt);
		}
		if(title != null&&!"".equals(title)){
			Tvtitle.setText(title);
		}
		if(hastitle){
			Tvtitle.setVisibility(View.VISIBLE);
		}
		else{
			Tvtitle.setVisibility(View.GONE);
			// Without a title, the description gets top and bottom padding of one thirtieth of the
			// screen width, which is 36 px at 1080.
			Tvdes.setPadding(0, Save_Value_Static.mScreenWidth/30, 0, Save_Value_Static.mScreenWidth/30);
		}
		Tvdes.setText(strdes);
		if(!hasleft){
			bt_left.setVisibility(View.GONE);
			window.findViewById(R.id.line_b).setVisibility(View.GONE);
		}
		bt_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // A null DialogonClick is allowed here, and the button then only closes the
                // dialog.
                dlg.dismiss();
                if (dialogonClick != null) {
                    dialogonClick.onLeftClick();
                }
			}
		});
		bt_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
                if (dialogonClick != null) {
                    dialogonClick.onRightClick();
                }
			}
		});
	}

	public static void createEditAlertDialog(int tag,Context mContext,int restitleid,int resedithintid,int inputtype,
			final EditDialogonClick dialogonClick) {
		// Resource ids are resolved to strings first; -1 or a missing id gives a null title or
		// hint, and no left label is shown.
		createEditAlertDialog(tag,mContext, getStringFromResource(mContext,restitleid), false, "",getStringFromResource(mContext,resedithintid),inputtype,dialogonClick);
	}

	/**
	 * 
	 * 带输入框的对话框
	 */
	public static void createEditAlertDialog(int tag,Context mContext,String title,
			boolean edithasleft, String editleft,String edithint,int inputtype,final EditDialogonClick dialogonClick) {
		// Unlike createAlertDialog, the button handlers call dialogonClick without a null check,
		// so it must be non-null.
		final Dialog dlg = new AlertDialog.Builder(mContext).create();
		dlg.show();
		Window window = dlg.getWindow();
		// Allow the soft keyboard to show for the input field
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setContentView(R.layout.dialog_model);
		TextView Tvtitle = (TextView) window.findViewById(com.lib.umshare.R.id.title);
		Tvtitle.setText(title);
		window.findViewById(R.id.ll_edit).setVisibility(View.VISIBLE);
		final EditText edit = (EditText) window.findViewById(R.id.edit);
		final TextView tv_editleft = (TextView) window
				.findViewById(R.id.tv_editleft);
		// The description is hidden so only the title and the input row show.
		window.findViewById(R.id.des).setVisibility(View.GONE);
		tv_editleft.setVisibility(edithasleft ? View.VISIBLE : View.GONE);
		tv_editleft.setText(editleft);
		edit.setHint(edithint);
		// An inputtype of -1 falls back to plain text input.
		edit.setInputType(inputtype==-1?InputType.TYPE_CLASS_TEXT:inputtype);

		window.findViewById(R.id.bt_left).setOnClickListener(	new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// The field's text is read at click time, so each button passes what the user
				// typed.
				dialogonClick.onLeftClick(edit.getText().toString());
			}
		});
		window.findViewById(R.id.bt_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				dialogonClick.onRightClick(edit.getText().toString());
			}
		});
	}


	//带输入框的对话框，保留描述文字
	public static void createRadioButtonAlertDialog(Context mContext,String title,
											  boolean edithasleft, String editleft,String edithint,int inputtype,final EditDialogonClick dialogonClick) {
		// Same setup as the string-based createEditAlertDialog, except the des view stays visible,
		// showing the text the layout gives it, since none is set here.
		final Dialog dlg = new AlertDialog.Builder(mContext).create();
		dlg.show();
		Window window = dlg.getWindow();
		// Allow the soft keyboard to show for the input field
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setContentView(R.layout.dialog_model);
		TextView Tvtitle = (TextView) window.findViewById(com.lib.umshare.R.id.title);
		Tvtitle.setText(title);
		window.findViewById(R.id.ll_edit).setVisibility(View.VISIBLE);
		final EditText edit = (EditText) window.findViewById(R.id.edit);
		final TextView tv_editleft = (TextView) window
				.findViewById(R.id.tv_editleft);
		tv_editleft.setVisibility(edithasleft ? View.VISIBLE : View.GONE);
		tv_editleft.setText(editleft);
		edit.setHint(edithint);
		edit.setInputType(inputtype==-1?InputType.TYPE_CLASS_TEXT:inputtype);

		window.findViewById(R.id.bt_left).setOnClickListener(	new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				dialogonClick.onLeftClick(edit.getText().toString());
			}
		});
		window.findViewById(R.id.bt_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				dialogonClick.onRightClick(edit.getText().toString());
			}
		});
	}

	/**
	 * 取得资源数据
	 *
	 * @return the string, or null if resId is -1 or not found
	 */
	public static String getStringFromResource(Context context, int resId) {
		String str = null;
		if (resId != -1) {
			try {
				// context is only dereferenced when resId is not -1.
				Resources res = context.getResources();
				str = res.getString(resId);
			} catch (Resources.NotFoundException e) {
				str = null;
			}
		}
		return str;
	}
	
	/**
	 * Both methods receive the edit field's text, one method per button.
	 */
	public interface EditDialogonClick {
		public void onLeftClick(String transString);
		public void onRightClick(String transString);
	}

    /**
     * createAlertDialog calls onLeftClick and onRightClick for bt_left and bt_right, and it
     * accepts a null implementation.
     */
    public interface DialogonClick {
        public void onLeftClick();
        public void onRightClick();
    }
}
