/*
 * Builds two kinds of custom dialog on the shared dialog_model layout. One is a message box with a
 * left and a right button; the other has a text field whose current text is handed to the button
 * callbacks. The preset methods call createAlertDialog with fixed flag combinations. Every dialog
 * is shown before its window content is replaced, and each button dismisses the dialog before
 * calling back.
 */
package com.sylavik.yiwanjia.Tools;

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
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;

public class UXDialogUtils {
    /**
     * Sentinel id that getStringFromResource treats as no resource, returning null.
     */
    public static final int STRING_RES_ID_NULL = -1;
    public static final int TAG_1 = 1;
    public static final String DIALOG_CANCEL = "DIALOG_CANCEL";

    /**
     * 含标题和提示点击事件
     *
     * @param mContext
     * @param des
     * @param dialogonClick
     */
    public static void createTipsAlertDialog(Context mContext, String des, DialogonClick dialogonClick) {
        // The empty button texts and empty title leave the layout's own labels and title text in
        // place, because createAlertDialog only sets non-empty strings.
        createAlertDialog(mContext, "", "", true, "", true, des, true, dialogonClick);
    }

    /**
     * 含标题和提示点击事件  点击屏幕外部  取消框不会消失
     *
     * @param mContext
     * @param des
     * @param dialogonClick
     */
    public static void createTipsAlertDialogCancelfalse(Context mContext, String des, DialogonClick dialogonClick) {
        // Passes cancelable false, so the dialog closes only through its buttons.
        createAlertDialog(mContext, "", "", true, "", true, des, false, dialogonClick);
    }

    /**
     * 含标题和提示点击事件，点击确定只执行确定事件
     *
     * @param mContext
     * @param des
     * @param dialogonClick
     */
    public static void createTipsSingleButtonAlertDialog(Context mContext, String des, DialogonClick dialogonClick) {
        // hasleft false hides the left button and its divider, so only onRightClick can fire.
        createAlertDialog(mContext, "", "", true, "", false, des, true, dialogonClick);
    }

    /**
     * 无标题，只有确定按钮
     *
     * @param mContext
     * @param des
     * @param dialogonClick
     */
    public static void createNoTipsSingleButtonDialog(Context mContext, String des, DialogonClick dialogonClick) {
        // Hides both the title and the left button; the message gets extra vertical padding
        // instead.
        createAlertDialog(mContext, "", "", false, "", false, des, true, dialogonClick);
    }

    /**
     * 无标题，有确定和取消点击事件
     *
     * @param mContext
     * @param des
     * @param dialogonClick
     */
    public static void createNoTipsAlertDialog(Context mContext, String des, DialogonClick dialogonClick) {
        createAlertDialog(mContext, "", "", false, "", true, des, true, dialogonClick);
    }

    /**
     * 无标题，自定义确定按钮文字
     *
     * @param mContext
     * @param right
     * @param des
     * @param dialogonClick
     */
    public static void createNoTipsAlertDialogRight(Context mContext, String right, String des, DialogonClick dialogonClick) {
        // Only the right button's text is replaced; the left button keeps the layout's label.
        createAlertDialog(mContext, "", right, false, "", true, des, true, dialogonClick);
    }

    /**
     * @param mContext
     * @param str_leftbt
     * @param str_rightbt
     * @param hastitle
     * @param title
     * @param hasleft
     * @param strdes
     * @param cancelable
     * @param dialogonClick
     */
    public static void createAlertDialog(Context mContext, String str_leftbt, String str_rightbt, boolean hastitle, String title, boolean hasleft, String strdes, boolean cancelable, DialogonClick dialogonClick) {
        final Dialog dlg;
        // The dialog is shown before setContentView because AlertDialog installs its own content
        // when first shown, and that would replace a layout set earlier.
        dlg = new AlertDialog.Builder(mContext).create();
        if (!dlg.isShowing()) {
            dlg.show();
        }
        // false stops both back-key and outside-touch cancellation.
        dlg.setCancelable(cancelable);
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_model);
        // The width is three quarters of the stored screen width, using integer division; for
        // example, 1080 gives 810 px. The height wraps the content.
        window.setLayout(Save_Value_Static.mScreenWidth * 3 / 4, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView Tvtitle = (TextView) window.findViewById(R.id.title);
        TextView Tvdes = (TextView) window.findViewById(R.id.des);
        Button bt_left = (Button) window.findViewById(R.id.bt_left);
        Button bt_right = (Button) window.findViewById(R.id.bt_right);
        // A null or empty text keeps whatever the layout defines for that button.
        if (str_leftbt != null && !"".equals(str_leftbt)) {
            bt_left.setText(str_leftbt);
        }
        if (str_rightbt != null && !"".equals(str_rightbt)) {
            bt_right.setText(str_rightbt);
        }
        if (title != null && !"".equals(title)) {
            Tvtitle.setText(title);
        }
        // Without a title, the message gets top and bottom padding of a thirtieth of the screen
        // width, for example 1080 / 30 = 36 px. setPadding also sets its side padding to 0.
        if (hastitle) {
            Tvtitle.setVisibility(View.VISIBLE);
        } else {
            Tvtitle.setVisibility(View.GONE);
            Tvdes.setPadding(0, Save_Value_Static.mScreenWidth / 30, 0, Save_Value_Static.mScreenWidth / 30);
        }
        Tvdes.setText(strdes);
        // The divider line_b is hidden along with the left button.
        if (!hasleft) {
            bt_left.setVisibility(View.GONE);
            window.findViewById(R.id.line_b).setVisibility(View.GONE);
        }
        // Each button dismisses the dialog first and then calls back. With a null callback the
        // buttons only close the dialog.
        bt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    /**
     * @param mContext
     * @param restitleid
     */
    public static void createEditAlertDialog(final int tag, Context mContext, int restitleid, int resedithintid, int inputtype, final EditDialogonClick dialogonClick) {
        // Resolves the title and hint from resource ids and shows no prefix label. An id of
        // STRING_RES_ID_NULL, or one that is not found, gives null, which leaves that text empty.
        createEditAlertDialog(tag, mContext, getStringFromResource(mContext, restitleid), false, "", UXDialogUtils.getStringFromResource(mContext, resedithintid), inputtype, dialogonClick);
    }

    /**
     * @param mContext
     * @param title
     */
    public static void createEditAlertDialog(final int tag, Context mContext, String title, boolean edithasleft, String editleft, String edithint, int inputtype, final EditDialogonClick dialogonClick) {
        final Dialog dlg;
        dlg = new AlertDialog.Builder(mContext).create();
        dlg.show();
        Window window = dlg.getWindow();
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when its own content has no text-input view,
        // which keeps the soft keyboard away. Clearing the flag lets the EditText open the
        // keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.dialog_model);
        TextView Tvtitle = (TextView) window.findViewById(R.id.title);
        Tvtitle.setText(title);
        window.findViewById(R.id.ll_edit).setVisibility(View.VISIBLE);
        final EditText edit = (EditText) window.findViewById(R.id.edit);
        TextView tv_editleft = (TextView) window.findViewById(R.id.tv_editleft);
        ((TextView) window.findViewById(R.id.des)).setVisibility(View.GONE);
        // tv_editleft shows editleft only when edithasleft is true.
        tv_editleft.setVisibility(edithasleft ? View.VISIBLE : View.GONE);
        tv_editleft.setText(editleft);
        edit.setHint(edithint);
        // -1 selects plain text input. Any other value is applied as an InputType bit set, for
        // example InputType.TYPE_CLASS_NUMBER for digits.
        edit.setInputType(inputtype == -1 ? InputType.TYPE_CLASS_TEXT : inputtype);
        // Both buttons dismiss the dialog and pass the field's text at click time. Which method is
        // called tells the caller which button was pressed.
        window.findViewById(R.id.bt_left).setOnClickListener(new View.OnClickListener() {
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
     * @param mContext
     * @param title
     */
    public static void createRadioButtonAlertDialog( Context mContext, String title, boolean edithasleft, String editleft, String edithint, int inputtype, final EditDialogonClick dialogonClick) {
        final Dialog dlg;
        dlg = new AlertDialog.Builder(mContext).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.dialog_model);
        TextView Tvtitle = (TextView) window.findViewById(R.id.title);
        Tvtitle.setText(title);
        window.findViewById(R.id.ll_edit).setVisibility(View.VISIBLE);
        final EditText edit = (EditText) window.findViewById(R.id.edit);
        TextView tv_editleft = (TextView) window.findViewById(R.id.tv_editleft);
        tv_editleft.setVisibility(edithasleft ? View.VISIBLE : View.GONE);
        tv_editleft.setText(editleft);
        edit.setHint(edithint);
        edit.setInputType(inputtype == -1 ? InputType.TYPE_CLASS_TEXT : inputtype);
        window.findViewById(R.id.bt_left).setOnClickListener(new View.OnClickListener() {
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
     * Returns null for STRING_RES_ID_NULL or for an id the resources cannot find, so callers must
     * accept null.
     */
    public static String getStringFromResource(Context context, int resId) {
        String str = null;
        if (resId != STRING_RES_ID_NULL)
            try {
                Resources res = context.getResources();
                str = res.getString(resId);
            } catch (Resources.NotFoundException ex) {
                str = null;
            }

        return str;
    }

    /**
     * Callback for the message dialogs: onLeftClick for the left button, onRightClick for the
     * right.
     */
    public interface DialogonClick {
        void onLeftClick();

        void onRightClick();
    }

    public interface EditDialogonClick {
        void onLeftClick(String str_edit);

        void onRightClick(String str_edit);
    }


}
