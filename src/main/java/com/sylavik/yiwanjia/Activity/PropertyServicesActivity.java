/*
 * Builds the property-service home screen: a duty-manager card, a city-and-date line, a weather
 * panel, eight entry tiles and a dial button. onCreate copies the stored community id into the
 * shared user info, binds views and clicks, and then starts location. Only the location callback
 * calls initData, which posts the community id to the property-services endpoint. On success,
 * initData fills the date and manager views and starts a background thread that fetches the
 * weather over HTTP. That thread hands the response body to a Handler, which updates the weather
 * views on the main thread and then runs checkStatus. checkStatus also gates seven of the tiles.
 */
package com.sylavik.yiwanjia.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.Base.BaseFragmentActivity;
import com.sylavik.yiwanjia.Base.BaseInterface;
import com.sylavik.yiwanjia.Bean.AdsBean;
import com.sylavik.yiwanjia.Bean.PropertyServicesBean;
import com.sylavik.yiwanjia.Bean.WeatherJsonBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Tools.UXDialogUtils;
import com.sylavik.yiwanjia.Utils.LocationUtil;
import com.sylavik.yiwanjia.Utils.PreferenceUtil;
import com.sylavik.yiwanjia.Widget.MyImageView;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 物业服务
 */
public class PropertyServicesActivity extends BaseFragmentActivity implements BaseInterface, View.OnClickListener {


    private TextView property_name,property_city,wtxt1,wtxt2;
    private LinearLayout property_tel;

    private LinearLayout item1,item2,item3,item4,
            item5,item6,item7,item8;
    /**
     * This holds the data from the last successful services response; it stays null until then, so
     * the dial button does nothing before data arrives.
     */
    private PropertyServicesBean psb;
    /**
     * location_City is set by the location callback and is used both in the date line and as the
     * city parameter of the weather request.
     */
    private String wekDay,location_City;
    private MyImageView property_pic;
    private ImageView wimg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.property_services_activity);
        // The stored id overwrites the shared value only when it is non-empty, so an earlier
        // shared value survives a missing preference.
        String COMMUNITY_ID = PreferenceUtil.readStr(mContext, Save_Value_Static.USER_INFO.COMMUNITY_ID_KEY);
        if (!TextUtils.isEmpty(COMMUNITY_ID)){
            Save_Value_Static.USER_INFO.COMMUNITY_ID = COMMUNITY_ID;
        }
        initView();
        initEvent();
        // initData is called only from this callback, so the services request and the weather
        // fetch both depend on a location result arriving.
        new LocationUtil().initLocation(PropertyServicesActivity.this, new LocationUtil.LocationCallBack() {
            @Override
            public void loctionCallback(double lat, double lon, String city, String districe) {
                location_City = city;
                initData();
            }
        });

    }

    /**
     * Returns true only when OWED_STATUS is anything other than "0". For "0" it shows a tip dialog
     * whose right button opens PropertyPresentedActivity to pay and whose left button does nothing
     * here, and it returns false so the caller skips its action.
     */
    private boolean checkStatus(){
        boolean isNoOwed = false;
        if (Save_Value_Static.USER_INFO.OWED_STATUS.equals("0")){
            UXDialogUtils.createTipsAlertDialog(PropertyServicesActivity.this, "您已欠费，请及时交费", new UXDialogUtils.DialogonClick() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    Intent intent = new Intent(mContext, PropertyPresentedActivity.class);
                    startActivity(intent);
                }
            });
        }else{
            isNoOwed = true;
        }
        return isNoOwed;
    }

    @Override
    public void initView() {
        main_tittle.setText("物业服务");
        property_city = (TextView)findViewById(R.id.property_city);
        wtxt1 = (TextView)findViewById(R.id.wtxt1);
        wtxt2 = (TextView)findViewById(R.id.wtxt2);
        property_name = (TextView)findViewById(R.id.property_name);
        wimg = (ImageView)findViewById(R.id.wimg);
        property_pic = (MyImageView)findViewById(R.id.property_pic);
        property_tel = (LinearLayout)findViewById(R.id.property_tel);

        item1 = (LinearLayout)findViewById(R.id.item1);
        item2 = (LinearLayout)findViewById(R.id.item2);
        item3 = (LinearLayout)findViewById(R.id.item3);
        item4 = (LinearLayout)findViewById(R.id.item4);

        item5 = (LinearLayout)findViewById(R.id.item5);
        item6 = (LinearLayout)findViewById(R.id.item6);
        item7 = (LinearLayout)findViewById(R.id.item7);
        item8 = (LinearLayout)findViewById(R.id.item8);

    }

    private void initEvent(){

        item1.setOnClickListener(this);
        item2.setOnClickListener(this);
        item3.setOnClickListener(this);
        item4.setOnClickListener(this);

        item5.setOnClickListener(this);
        item6.setOnClickListener(this);
        item7.setOnClickListener(this);
        item8.setOnClickListener(this);

        property_tel.setOnClickListener(this);
    }


    @Override
    public void initData() {

        showProgress();
        // requesParam is a shared map, so it is cleared first to keep parameters from earlier
        // requests out of this one.
        requesParam.clear();
        // The request reads the community id from preferences directly rather than from the shared
        // COMMUNITY_ID field.
        requesParam.put("communityId",PreferenceUtil.readStr(mContext, Save_Value_Static.USER_INFO.COMMUNITY_ID_KEY));

        mOkHttpClientManager.postAsyn(ServersPort.getInstance().getPropertyServices(), new OkHttpClientManager.ResultCallback<PropertyServicesBean>() {
            @Override
            public void onError(Request request, Exception e) {

                hideProgress();
            }

            @Override
            public void onResponse(PropertyServicesBean response) {
                hideProgress();
                // Status 1 means success; any other status only shows the server's showMessage as
                // a toast, and the views are left untouched.
                if (response.getStatus() == 1) {
                    psb = response.getData();
                    //设置日期
                    Time time = new Time("GMT+8");
                    // Time.month is zero-based, hence the +1 below; weekDay runs from 0 for Sunday
                    // to 6 for Saturday. Example: Thursday, March 5 gives month 2, monthDay 5 and
                    // weekDay 4, so the line reads "周四  3月5日" under the city.
                    time.setToNow();
                    int month = time.month;
                    int day = time.monthDay;
                    int weekDayIndex = time.weekDay;
                    switch(weekDayIndex){
                        case 0:wekDay = "周日  ";break;
                        case 1:wekDay = "周一  ";break;
                        case 2:wekDay = "周二  ";break;
                        case 3:wekDay = "周三  ";break;
                        case 4:wekDay = "周四  ";break;
                        case 5:wekDay = "周五  ";break;
                        case 6:wekDay = "周六  ";break;
                    }


                    property_city.setText(location_City+"\n"+wekDay+(month+1)+"月"+day+"日");
                    // A successful status can still carry null data; the card then shows the
                    // default avatar and the "no one on duty" label.
                    if (psb != null){
                        property_pic.setImageUrl(psb.avatar);
                        property_name.setText(psb.managerName);

                    }else{
                        property_pic.setImageResource(R.drawable.default_user_icon);
                        property_name.setText("暂无值班人员");

                    }
                    //天气预报
                    new Thread(runnable).start();

                } else {
                    showToast(response.getShowMessage());
                }
            }
        }, requesParam);

    }

    /**
     * Runs on a worker thread and GETs the weather for location_City from the weather port. Only
     * an HTTP 200 body is passed on, placed in a Bundle under "value" and sent to the handler.
     * Other status codes and exceptions reach nothing but the stack trace. The client's connection
     * manager is shut down in finally on every run.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            HttpClient client = null;
            try {
                Message msg = new Message();
                Bundle data = new Bundle();
                //创建一个HTTP客户端
                client = new DefaultHttpClient();
                //用GET方法请求页面

                String url = ServersPort.getInstance().port_weather + "Weather/Weather?city=" + location_City;
                HttpGet get = new HttpGet(url);
                //从请求中获取HTTP响应
                HttpResponse response = client.execute(get);
                //如果响应成功，即响应码为200
                if (response.getStatusLine().getStatusCode() == 200) {
                    //获取响应实体
                    HttpEntity entity = response.getEntity();
                    //获取服务器返回的字符串
                    String value = EntityUtils.toString(entity);
                    data.putString("value", value);
                    msg.setData(data);
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (client != null) {
                    client.getConnectionManager().shutdown();
                }
            }
        }
    };

    /**
     * This Handler is created while the activity is constructed on the main thread, so
     * handleMessage runs on the main looper, where the views may be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String val = msg.getData().getString("value");
            // Parsing into a JSONObject first throws on a non-JSON body, which jumps to the catch
            // before any view changes. A missing weather0 or a failing field access also lands
            // there, which skips the checkStatus call as well.
            try{

                // 先校验返回内容是否为合法JSON
                JSONObject jsonObject = new JSONObject(val);
                Gson gson = new Gson();
                WeatherJsonBean weatherJsonBean = gson.fromJson(val, WeatherJsonBean.class);

                // Shows today's range from weather0; for example, lowest 12 and highest 20 give
                // "12℃~20℃".
                wtxt1.setText((weatherJsonBean.getWeather0()).getLowest()
                        + "℃~" + (weatherJsonBean.getWeather0()).getHighest()+"℃");
                wtxt2.setText((weatherJsonBean.getWeather0()).getStatus());


                // The logo string is looked up as a raw resource name in this package;
                // getIdentifier returns 0 when no such resource exists, and that id is still built
                // into the android.resource URI.
                int _id = mContext.getResources().getIdentifier((weatherJsonBean.getWeather0()).getLogo(), "raw", mContext.getPackageName());
                Uri _uri = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + _id);
                wimg.setImageURI(_uri);
                wimg.invalidate();

                // The owed-fee dialog appears at load only after a successful weather update; when
                // the weather fetch fails, it first appears on a gated tile click.
                checkStatus();


            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };


    @Override
    public void onClick(View v) {
        // The item1 payment list opens without checkStatus so that a user who owes fees can still
        // pay; items 2 to 8 run checkStatus first. property_tel uses ACTION_DIAL, which fills the
        // dialer with psb.contact without placing the call.
        switch (v.getId()) {
            case R.id.property_tel:
                if (psb != null){
                    Uri uri = Uri.parse("tel:"+psb.contact);
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);
                }

            break;
            case R.id.item1:
                Intent intent1 = new Intent(mContext, PropertyPresentedActivity.class);
                startActivity(intent1);
                break;
            case R.id.item2:

                if (checkStatus()){
                    Bundle bu = new Bundle();
                    AdsBean adb = new AdsBean();
                    adb.title = "物业投诉";
                            // Web tiles pass their title and URL in an AdsBean under the key "adb"
                            // for SingleWebviewActivity to load.
                            adb.url = ServersPort.getInstance().port_serve_web+"app/complaint/queryComplaintList.do?type=ALL";
                    bu.putSerializable("adb", adb);
                    toNext(SingleWebviewActivity.class, bu);
                }
                break;
            case R.id.item3:
                if (checkStatus()){
                    toNext(PropertyFixActivity.class);
                }
                break;
            case R.id.item4:
                if (checkStatus()){
                    Intent intent = new Intent(mContext, LifeServicesActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.item5:
                if (checkStatus()){
                    // This uses the shared COMMUNITY_ID, which onCreate refreshes from preferences
                    // only when the stored value is non-empty.
                    String COMMUNITY_ID = Save_Value_Static.USER_INFO.COMMUNITY_ID;
                    Bundle bu = new Bundle();
                    AdsBean adb = new AdsBean();
                    adb.title = "社区活动";
                    adb.url = ServersPort.getInstance().port_serve_web+"app/community/communityActivityList.do?communityId="+COMMUNITY_ID;
                    bu.putSerializable("adb", adb);
                    toNext(SingleWebviewActivity.class, bu);
                }

            break;
            case R.id.item6:
                if (checkStatus()){
                    Bundle bu2 = new Bundle();
                    AdsBean adb2 = new AdsBean();
                    adb2.title = "投票调研";
                    adb2.url = ServersPort.getInstance().port_serve_web+"app/vote/voteList.do";
                    bu2.putSerializable("adb", adb2);
                    toNext(SingleWebviewActivity.class, bu2);
                }
            break;
            case R.id.item7:
                if (checkStatus()) {
                    Intent intent7 = new Intent(mContext, PropertyNewsListActivity.class);
                    intent7.putExtra("communityId",Save_Value_Static.USER_INFO.COMMUNITY_ID);
                    startActivity(intent7);
                }
                break;
            case R.id.item8:
                if (checkStatus()){
                    Intent intent8 = new Intent(mContext, ForumListActivity.class);
                    startActivity(intent8);
                }

                break;
        }
    }
}
