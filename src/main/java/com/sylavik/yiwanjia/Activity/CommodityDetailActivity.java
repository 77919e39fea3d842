/*
 * Shows one product's detail screen: it reads a goods id from the launching intent, posts it to
 * the server, and fills the name, prices, stock, sales, rating stars, shop name, image carousel
 * and spec chips from the parsed CommodityBean. Only after that load succeeds does a second
 * request fetch the HTML description into the WebView. Two overlays sit on top of the page:
 * rel_type, for picking a spec and quantity (kept in choosePosition and that sub item's own
 * count), and rel_attr, listing attributes. The back and close buttons hide these overlays before
 * the screen can be left. Add-to-cart and buy first require the spec overlay to have been opened
 * once, then either post to the cart or pass a single ShopCarCommodityBean to PayActivity through
 * a static list.
 */
package com.sylavik.yiwanjia.Activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.sylavik.yiwanjia.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.sylavik.yiwanjia.Adapter.AttrAdapter;
import com.sylavik.yiwanjia.Adapter.ImagePagerAdapter;
import com.sylavik.yiwanjia.Base.BaseActivity;
import com.sylavik.yiwanjia.Bean.CommodityBean;
import com.sylavik.yiwanjia.Bean.CommodityCommentBean;
import com.sylavik.yiwanjia.Bean.ShopCarCommodityBean;
import com.sylavik.yiwanjia.Config.ServersPort;
import com.sylavik.yiwanjia.Impl.PagerClickCallback;
import com.sylavik.yiwanjia.OkHttp.OkHttpClientManager;
import com.sylavik.yiwanjia.Save_Value.Save_Value_Static;
import com.sylavik.yiwanjia.Utils.DoubleUtil;
import com.sylavik.yiwanjia.Utils.LogUtil;
import com.sylavik.yiwanjia.Utils.ToastShow;
import com.sylavik.yiwanjia.View.AutoScrollViewPager;
import com.sylavik.yiwanjia.View.WordWrapView;

/**商品详情**/
public class CommodityDetailActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Used both as the log tag and as the request tag given to every postAsyn call, so onDestroy
     * can cancel all of this screen's requests with one httpManager.cancel(TAG).
     */
    private final String TAG = CommodityDetailActivity.class.getSimpleName();

    /**
     * Holds one chip per entry of cb.subList, in the same index order, so a chip's list index is
     * also its sub item index; initType clears and refills it.
     */
    private List<TextView> typetvlist = new ArrayList<TextView>();
    private TextView tv_shopname,/**店铺名**/tv_name,tv_price,tv_oldprice,tv_type,tv_comment_count/**评论数**/;
    private LinearLayout lin_shop,/**进入店铺**/lin_dot/**图片指示点**/;
    private RelativeLayout rel_type/**弹出选择**/,rel_attr;
    private WordWrapView wrapview_in/**商品型号**/;

    private ImageView img_head_in/**弹出选择里头像**/,btn_dec_in/**弹出选择里数量减**/,btn_col/**收藏**/,
            btn_add_in/**弹出选择里数量加**/,img_star1/**1，2，3，4，5星**/,img_star2,img_star3,img_star4,img_star5,
            img_shop;
    private ImageView btn_close_in/**弹出选择的关闭按钮**/
            ;
    private TextView btn_close_in2/**商品详情列表的关闭按钮**/
            ,tv_havecount/**库存**/,tv_sale/**销量**/,tv_like/**关注值**/,
            tv_name_in,tv_oldprice_in,tv_price_in/**选择型号时，商品头图附带信息**/,
            tv_count_in/**选择型号时数量**/,tv_type_label/**选择型号标签**/,tv_type_label2/**商品详情列表标签**/;
    private RelativeLayout btn_type/**点击出现弹出选择**/,btn_attr/**商品详情列表**/,rel_img;
    /**
     * Stays null until dealGetCommodityTask parses a successful response; most click cases break
     * early while it is null, so taps made before loading finishes do nothing.
     */
    private CommodityBean cb;
    private ListView listview_in/**商品详情列表内部列表**/;
    
    /**
     * Cleared and then refilled from cb.goodComments on each successful load, so a repeated load
     * does not duplicate entries.
     */
    private List<CommodityCommentBean> ccblist = new ArrayList<CommodityCommentBean>();
    /**
     * Index into cb.subList of the selected spec; buy, add-to-cart and the plus and minus buttons
     * all read it. It starts at 0, and initType's click on the first chip sets it to 0 again after
     * each load.
     */
    private int choosePosition = 0;
    
    private WebView webview;
    private AttrAdapter attrAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_detail);
        // The id is sent unchanged as goodsId in getCommodityTask; isShowShop defaults to true
        // when the extra is absent.
        id = getIntent().getStringExtra("id");
        isShowShop = getIntent().getBooleanExtra("isShowShop", true);
        // httpManager must exist before initData runs, because initData starts the first request
        // right away.
        httpManager = OkHttpClientManager.getInstance(context);
        // initView must run before initData, since the response handler writes into the views
        // found there and notifies the imageAdapter that initViewPager creates.
        initView();
        initData();
    }

    @Override
    protected void initView()
    {
        setText(R.id.main_title_tv, "商品详情");
        setOnClick(R.id.main_left_img, this);
        setOnClick(R.id.btn_join_cart, this);
        setOnClick(R.id.btn_buy, this);
        setOnClick(R.id.btn_consult, this);
        setOnClick(R.id.lin_comment, this);
        btn_type = (RelativeLayout) findViewById(R.id.btn_type);
        btn_type.setOnClickListener(this);
        btn_attr = (RelativeLayout) findViewById(R.id.btn_attr);
        btn_attr.setOnClickListener(this);
        setOnClick(R.id.btn_add_in, this);
        setOnClick(R.id.btn_dec_in, this);
        lin_shop = (LinearLayout) findViewById(R.id.lin_shop);
        lin_shop.setOnClickListener(this);
        tv_shopname = (TextView) findViewById(R.id.tv_shopname);
        // When the launcher asked not to show the shop, the shop row is hidden;
        // dealGetCommodityTask then also skips setting the shop name.
        if(!isShowShop)
        {
            lin_shop.setVisibility(View.GONE);
        }
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_oldprice = (TextView) findViewById(R.id.tv_oldprice);
        // setFlags replaces all paint flags with strike-through alone, which clears anti-aliasing,
        // so anti-aliasing is turned back on right after; swapping these two lines would leave the
        // text jagged.
        tv_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_oldprice.getPaint().setAntiAlias(true);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
        webview = (WebView) findViewById(R.id.webview);
        // Every link tapped inside the description is loaded into this same WebView, and returning
        // true marks the URL as handled, so no external browser is opened.
        webview.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                return true;
            }
        });
        WebSettings webSettings = webview.getSettings();
        // JavaScript and a wide viewport let the server's HTML run its scripts and honour the
        // viewport meta tag in htmlHead; the smaller text size shrinks the description's fonts.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAppCacheEnabled(false);
        webSettings.setTextSize(WebSettings.TextSize.SMALLER);
        rel_type = (RelativeLayout) findViewById(R.id.rel_type);
        // A click on the overlay itself falls to the default case and does nothing, but having a
        // listener makes the layer clickable, so taps on it are consumed instead of reaching the
        // page underneath.
        rel_type.setOnClickListener(this);
        img_head_in = (ImageView) findViewById(R.id.img_head_in);
        btn_close_in = (ImageView) findViewById(R.id.btn_close_in);
        btn_close_in.setOnClickListener(this);
        btn_dec_in = (ImageView) findViewById(R.id.btn_dec_in);
        btn_dec_in.setOnClickListener(this);
        btn_add_in = (ImageView) findViewById(R.id.btn_add_in);
        btn_add_in.setOnClickListener(this);
        tv_name_in = (TextView) findViewById(R.id.tv_name_in);
        tv_oldprice_in = (TextView) findViewById(R.id.tv_oldprice_in);
        tv_oldprice_in.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_oldprice_in.getPaint().setAntiAlias(true);
        tv_price_in = (TextView) findViewById(R.id.tv_price_in);
        tv_count_in = (TextView) findViewById(R.id.tv_count_in);
        wrapview_in = (WordWrapView) findViewById(R.id.wrapview_in);
        tv_type_label = (TextView) findViewById(R.id.tv_type_label);
        btn_col = (ImageView) findViewById(R.id.btn_col);
        btn_col.setOnClickListener(this);
        tv_havecount = (TextView) findViewById(R.id.tv_havecount);
        tv_sale = (TextView) findViewById(R.id.tv_sale);
        tv_like = (TextView) findViewById(R.id.tv_like);
        img_star1 = (ImageView) findViewById(R.id.img_star1);
        img_star2 = (ImageView) findViewById(R.id.img_star2);
        img_star3 = (ImageView) findViewById(R.id.img_star3);
        img_star4 = (ImageView) findViewById(R.id.img_star4);
        img_star5 = (ImageView) findViewById(R.id.img_star5);
        rel_attr = (RelativeLayout) findViewById(R.id.rel_attr);
        rel_attr.setOnClickListener(this);
        listview_in = (ListView) findViewById(R.id.listview_in);
        tv_type_label2 = (TextView) findViewById(R.id.tv_type_label2);
        auto_pager = (AutoScrollViewPager) findViewById(R.id.auto_pager);
        // The carousel is sized to the full screen width and half that as height; for example, a
        // width of 1080 px gives 1080 by 540. Save_Value_Static.mScreenWidth must already be set
        // when this screen opens.
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) auto_pager.getLayoutParams();
        p.width = Save_Value_Static.mScreenWidth;
        p.height = Save_Value_Static.mScreenWidth/2;
        auto_pager.setLayoutParams(p);
        lin_dot = (LinearLayout) findViewById(R.id.lin_dot);
        rel_img = (RelativeLayout) findViewById(R.id.rel_img);
        // Called only after auto_pager has been found, because the method configures it directly.
        initViewPager();
        setOnClick(R.id.btn_close_in2, this);
    }

    private void initViewPager()
    {
        ImageView img = new ImageView(context);
        // The adapter is bound to imgAddList while that list is still empty; dealGetCommodityTask
        // fills it later and calls notifyDataSetChanged. With infinite looping, page positions can
        // exceed the list size.
        imageAdapter = new ImagePagerAdapter(context, imgAddList, R.drawable.icon_loading, new PagerClickCallback()
        {
            @Override
            public void onClick(int position)
            {
                // The preview opens only once the product is loaded and has image text, and it
                // receives the whole comma-joined roundPic string.
                if(cb != null && !TextUtils.isEmpty(cb.roundPic))
                {
                    Intent intent = new Intent(context,MyImagePreviewActivity.class);
                    // Because positions grow without limit in infinite mode, they are folded back
                    // into the list; for example, with 3 images, page 7 becomes index 7 % 3 = 1.
                    intent.putExtra("position", position % imgAddList.size());
                    intent.putExtra("img", cb.roundPic);
                    startActivity(intent);
                }
            }
        }).setInfiniteLoop(true);
        auto_pager.setAdapter(imageAdapter);
        auto_pager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Pages advance every 5000 ms; the duration factor of 5.0 slows the slide animation
        // between pages.
        auto_pager.setInterval(5000);
        // Auto-scroll starts before any image exists; after loading, dealGetCommodityTask either
        // keeps it running or stops it, depending on the image count.
        auto_pager.startAutoScroll();
        auto_pager.setAutoScrollDurationFactor(5.0);
        auto_pager.setCurrentItem(0);
    }
    
    /**
     * Builds one clickable chip per sub item into wrapview_in and then selects the first. cb must
     * be loaded, and its subList must not be empty, because get(0) at the end throws
     * IndexOutOfBoundsException on an empty list.
     */
    private void initType()
    {
        typetvlist.clear();
        for(int i = 0; i < cb.subList.size(); i++)
        {
            TextView tv = (TextView)LayoutInflater.from(context).inflate(R.layout.item_tv, null);
            tv.setText(cb.subList.get(i).avalue);
            tv.setBackgroundResource(R.drawable.classify42);
            // The tag stores the chip's index, so the shared click logic can tell which spec was
            // tapped.
            tv.setTag(i);
            tv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int position = (Integer) v.getTag();
                    // Walks all chips so that only the tapped one gets the selected background
                    // classify41 and every other chip goes back to classify42.
                    for(int i = 0; i < typetvlist.size(); i++)
                    {
                        if(i == position)
                        {
                            choosePosition = i;
                            typetvlist.get(i).setBackgroundResource(R.drawable.classify41);
                            // Fills the overlay's price, original price, quantity and picture from
                            // the chosen sub item. The quantity is that sub item's own count, so
                            // each spec keeps the quantity it was last given when the user
                            // switches back and forth.
                            tv_price_in.setText("￥"+DoubleUtil.formatPrice(cb.subList.get(i).promotion_price));
                            tv_oldprice_in.setText("原价￥"+cb.subList.get(i).price);
                            tv_count_in.setText(""+cb.subList.get(i).count);
                            Glide.with(context).load(cb.subList.get(i).pic)
                            .placeholder(R.drawable.icon_loading)
                            .error(R.drawable.icon_loading)
                            .into(img_head_in);
                        }
                        else
                        {
                            typetvlist.get(i).setBackgroundResource(R.drawable.classify42);
                        }
                    }
                }
            });
            typetvlist.add(tv);
            wrapview_in.addView(tv);
        }
        // Clicking the first chip in code fills the overlay fields for spec 0 as soon as the data
        // arrives, without any user action.
        typetvlist.get(0).performClick();
    }
    
    @Override
    protected void initData()
    {
        // The progress indicator is shown here and again inside getCommodityTask; each request
        // callback hides it.
        showProgress();
        getCommodityTask();
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.btn_consult:
            // ACTION_DIAL opens the dialer with the shop's number already entered but does not
            // place the call.
            if(cb == null) break;
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + cb.phone));
            startActivity(intent);
            break;
        case R.id.btn_join_cart:/**加入购物车**/
            if(cb == null) break;
            if(isLogin())
            {
                // The attribute overlay is closed first, so the spec overlay or the next screen is
                // not covered by it.
                if(rel_attr.getVisibility() == View.VISIBLE){
                    rel_attr.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                    rel_attr.setVisibility(View.GONE);
                }
                // isOpen stays false until the spec overlay has been opened at least once. The
                // first tap therefore only shows a hint and opens that overlay; once it has been
                // opened, even if closed again, the next tap goes ahead.
                if(!isOpen)
                {
                    ToastShow.getInstance(context).show("请选择规格和商品数量");
                    btn_type.performClick();
                    return;
                }
                if(rel_type.getVisibility() == View.VISIBLE)
                {
                    rel_type.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                    rel_type.setVisibility(View.GONE);
                }
                // The quantity sent is read from tv_count_in, which the chip and plus/minus
                // handlers keep equal to the selected sub item's count.
                joinShopCarTask();
            }
            break;
        // Goes through the same attribute-close and isOpen checks as add-to-cart, then builds a
        // one-item order from cb and the selected sub item.
        case R.id.btn_buy:/**立即购买**/
            if(cb == null) break;
            if(isLogin())
            {
                if(rel_attr.getVisibility() == View.VISIBLE){
                    rel_attr.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                    rel_attr.setVisibility(View.GONE);
                }
                if(!isOpen)
                {
                    ToastShow.getInstance(context).show("请选择规格和商品数量");
                    btn_type.performClick();
                    return;
                }
                if(rel_type.getVisibility() == View.VISIBLE)
                {
                    rel_type.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                    rel_type.setVisibility(View.GONE);
                }
                ShopCarCommodityBean sccb = new ShopCarCommodityBean();
                sccb.companyId = cb.companyId;
                sccb.companyName = cb.companyName;
                sccb.goodsId = cb.id;
                sccb.mainGoodsMdf = cb.goodsMdf;
                sccb.subGoodsMdf = cb.subList.get(choosePosition).mdf;
                sccb.attrValue = cb.subList.get(choosePosition).avalue;
                sccb.attrName = cb.subList.get(choosePosition).attr_name;
                sccb.img = cb.subList.get(choosePosition).pic;
                sccb.quantity = cb.subList.get(choosePosition).count;
                sccb.goodsName = cb.goodsName;
                // The promotion price arrives as text and is parsed here; text that is not a
                // number throws NumberFormatException, because nothing catches it.
                sccb.goodsprice = Double.parseDouble(cb.subList.get(choosePosition).promotion_price);
                List<ShopCarCommodityBean> sccblist = new ArrayList<ShopCarCommodityBean>();
                sccblist.add(sccb);
                // The order is handed over by storing it in the static list before PayActivity is
                // started, not by putting it into intent extras.
                Save_Value_Static.setSccblist(sccblist);
                intent = new Intent(context, PayActivity.class);
                startActivity(intent);
            }
            break;
        case R.id.btn_col:/**收藏**/
            // There is no null check on cb here; collectTask itself returns early while the
            // product is not loaded.
            if(isLogin())
            {
                collectTask();
            }
            break;
        case R.id.lin_shop:/**进入店铺**/
            if(cb != null)
            {
                Intent intent = new Intent(context,ShopActivity.class);
                intent.putExtra("id", cb.companyId);
                startActivity(intent);
            }
            break;
        case R.id.btn_attr:/**出现商品详情列表**/
            rel_attr.setVisibility(View.VISIBLE);
            rel_attr.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            break;
        case R.id.btn_type:/**出现弹出选择**/
            // Setting isOpen here is what later lets add-to-cart and buy proceed; nothing in this
            // class sets it back to false.
            isOpen = true;
            rel_type.setVisibility(View.VISIBLE);
            rel_type.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            break;
        case R.id.lin_comment:/**进入商品评论**/
            if(cb == null) break;
            this.intent = new Intent(context,CommodityCommentActivity.class);
            // Comments are looked up by the product's mainGoodsMdf, not by the goods id.
            this.intent.putExtra("mdf", cb.mainGoodsMdf);
            startActivity(this.intent);
            break;
        case R.id.btn_dec_in:/**-1**/
            if(cb == null) break;
            // Quantity never goes below 1: at 1 the tap is ignored without any message.
            if(cb.subList.get(choosePosition).count > 1)
            {
                cb.subList.get(choosePosition).count--;
                tv_count_in.setText(""+cb.subList.get(choosePosition).count);
            }
            break;
        case R.id.btn_add_in:/**+1**/
            if(cb == null) break;
            // Quantity is capped at the sub item's amount (its stock). For example, with amount 3
            // and count 3, a tap shows the out-of-stock toast and leaves the count at 3.
            if(cb.subList.get(choosePosition).count < cb.subList.get(choosePosition).amount)
            {
                cb.subList.get(choosePosition).count++;
                tv_count_in.setText(""+cb.subList.get(choosePosition).count);
            }
            else
            {
                ToastShow.getInstance(context).show("库存不足");
            }
            break;
        case R.id.btn_close_in2:/**关闭商品详情列表**/
            if(rel_attr.getVisibility() == View.VISIBLE){
                rel_attr.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                rel_attr.setVisibility(View.GONE);
            }
            break;
        case R.id.btn_close_in:/**关闭弹出选择**/
            rel_type.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
            rel_type.setVisibility(View.GONE);
            break;
        case R.id.main_left_img:
            onBackPressed();
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onBackPressed()
    {
        // Each back press closes one layer: the spec overlay first, then the attribute overlay,
        // and only when neither is visible does the activity handle back normally.
        if(rel_type.getVisibility() == View.VISIBLE)
        {
            rel_type.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
            rel_type.setVisibility(View.GONE);
        }
        else if(rel_attr.getVisibility() == View.VISIBLE)
        {
            rel_attr.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
            rel_attr.setVisibility(View.GONE);
        }
        else
        {
            super.onBackPressed();
        }
    }

    private void getCommodityTask()
    {
        showProgress();
        requesParam = new HashMap<String, String>();
        // The goods id from the intent is the only parameter; the reply is handled in
        // dealGetCommodityTask on the callback.
        requesParam.put("goodsId", id);
        httpManager.postAsyn(ServersPort.getInstance().getCommodityDetail(), new OkHttpClientManager.ResultCallback<String>()
        {
            @Override
            public void onError(Request request, Exception e)
            {
                LogUtil.e(TAG, e.getMessage());
                hideProgress();
                // An error whose message is exactly "Socket closed" gets no toast; any other
                // error, or one without a message, shows the network-error toast.
                if (e == null || e.getMessage() == null || !e.getMessage().equals("Socket closed"))
                {
                    ToastShow.getInstance(context).show(R.string.net_error);
                }
            }

            @Override
            public void onResponse(String response)
            {
                LogUtil.e(TAG, response);
                hideProgress();
                dealGetCommodityTask(response);
            }
        }, requesParam, TAG);
    }

    protected void dealGetCommodityTask(String response)
    {
        try
        {
            JSONObject obj = new JSONObject(response);
            // A status of 1 means success; any other value shows the server's showMessage as a
            // toast and leaves the screen unfilled.
            int code = obj.optInt("status");
            String message = obj.optString("showMessage");
            if(code == 1)
            {
                String data = obj.optString("data");
                Gson gson = new Gson();
                // The data string is parsed into a single CommodityBean, not a list.
                Type listtype = new TypeToken<CommodityBean>(){}.getType();
                cb = gson.fromJson(data, listtype);
                // A flag of "1" shows the collected icon classify20, and any other value shows
                // classify10; dealCollectTask switches between the same pair. flag must be
                // present, or equals throws NullPointerException.
                if(cb.flag.equals("1"))
                {
                    btn_col.setImageResource(R.drawable.classify20);
                }
                else
                {
                    btn_col.setImageResource(R.drawable.classify10);
                }
                tv_name.setText(cb.goodsName);
                tv_name_in.setText(cb.goodsName);
                // The main price, market price, spec label, stock and spec name all come from the
                // first sub item and are not updated when another spec is picked in the overlay.
                tv_price.setText("￥"+DoubleUtil.formatPrice(cb.subList.get(0).promotion_price));
                tv_oldprice.setText("市场价："+"￥"+cb.subList.get(0).price);
                tv_type.setText(cb.subList.get(0).avalue);
                tv_type_label.setText(cb.subList.get(0).attr_name);
                tv_type_label2.setText(cb.subList.get(0).attr_name+"： ");
                tv_comment_count.setText("("+cb.commentCount+")");
                tv_havecount.setText(cb.subList.get(0).amount+"");
                // An empty or missing collect count is shown as "0".
                tv_like.setText(TextUtils.isEmpty(cb.collectCount) ? "0" : cb.collectCount);
                tv_sale.setText(cb.orderCount);
                if(isShowShop)
                {
                    tv_shopname.setText(cb.companyName);
                }
                // cb must already be assigned here, because initType reads cb.subList.
                initType();
                ccblist.clear();
                ccblist.addAll(cb.goodComments);/**处理评论数据**/
                
                // roundPic is split on commas into image URLs, and each one gets an indicator dot,
                // so imgAddList and dotList grow in step; for example, "a,b,c" gives 3 URLs and 3
                // dots.
                String[] imgs = cb.roundPic.split(",");
                for(int i = 0 ; i < imgs.length ; i ++)
                {
                    // add(i, ...) inserts at index i; on the first load the list is empty, so this
                    // simply appends in order.
                    imgAddList.add(i, imgs[i]);
                    ImageView img = new ImageView(context);
                    img.setPadding(5, 0, 5, 0);
                    img.setImageResource(R.drawable.tb1);
                    lin_dot.addView(img);
                    dotList.add(img);
                }
                // With a single image, swiping is turned off.
                if(imgAddList.size() == 1)
                {
                    auto_pager.setNoScroll(true);
                }
                // The first dot is highlighted. Auto-scroll keeps running only with two or more
                // dots; with one, scrolling stops and the dot row is hidden; with none, the whole
                // image area is hidden.
                if(dotList.size() > 0)
                {
                    dotList.get(0).setImageResource(R.drawable.tb2);
                    rel_img.setVisibility(View.VISIBLE);
                    if(dotList.size() > 1)
                    {
                        auto_pager.startAutoScroll();
                    }
                    else
                    {
                        auto_pager.stopAutoScroll();
                        lin_dot.setVisibility(View.GONE);
                    }
                }
                else
                {
                    rel_img.setVisibility(View.GONE);
                }
                
                attrAdapter = new AttrAdapter(context, cb.attrValue);
                listview_in.setAdapter(attrAdapter);
                // Notifies the adapter only after imgAddList has been filled, so the pager picks
                // up the new images.
                imageAdapter.notifyDataSetChanged();
                
                // A score from 1 to 5 lights that many stars with classify16 and shows the rest as
                // classify17; for example, a score of 3 lights stars 1 to 3. Any other value,
                // including 0, shows all five unlit.
                switch(cb.score)
                {
                case 1:
                    img_star1.setImageResource(R.drawable.classify16);
                    img_star2.setImageResource(R.drawable.classify17);
                    img_star3.setImageResource(R.drawable.classify17);
                    img_star4.setImageResource(R.drawable.classify17);
                    img_star5.setImageResource(R.drawable.classify17);
                    break;
                case 2:
                    img_star1.setImageResource(R.drawable.classify16);
                    img_star2.setImageResource(R.drawable.classify16);
                    img_star3.setImageResource(R.drawable.classify17);
                    img_star4.setImageResource(R.drawable.classify17);
                    img_star5.setImageResource(R.drawable.classify17);
                    break;
                case 3:
                    img_star1.setImageResource(R.drawable.classify16);
                    img_star2.setImageResource(R.drawable.classify16);
                    img_star3.setImageResource(R.drawable.classify16);
                    img_star4.setImageResource(R.drawable.classify17);
                    img_star5.setImageResource(R.drawable.classify17);
                    break;
                case 4:
                    img_star1.setImageResource(R.drawable.classify16);
                    img_star2.setImageResource(R.drawable.classify16);
                    img_star3.setImageResource(R.drawable.classify16);
                    img_star4.setImageResource(R.drawable.classify16);
                    img_star5.setImageResource(R.drawable.classify17);
                    break;
                case 5:
                    img_star1.setImageResource(R.drawable.classify16);
                    img_star2.setImageResource(R.drawable.classify16);
                    img_star3.setImageResource(R.drawable.classify16);
                    img_star4.setImageResource(R.drawable.classify16);
                    img_star5.setImageResource(R.drawable.classify16);
                    break;
                default:
                    img_star1.setImageResource(R.drawable.classify17);
                    img_star2.setImageResource(R.drawable.classify17);
                    img_star3.setImageResource(R.drawable.classify17);
                    img_star4.setImageResource(R.drawable.classify17);
                    img_star5.setImageResource(R.drawable.classify17);
                    break;
                }
                // The description request runs only after a successful main load, because it needs
                // cb.mainGoodsMdf and cb.id.
                getCommodityWebTask();
            }
            else
            {
                ToastShow.getInstance(context).show(message);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            ToastShow.getInstance(context).show(R.string.json_error);
            return;
        }
    }
    
    /** 切换图片时更新指示点 **/
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
    {
        @Override
        public void onPageSelected(int position)
        {
            for(int i = 0; i < dotList.size(); i++)
            {
                // The page position is reduced modulo the image count to find the dot to light;
                // for example, with 4 images, page 9 lights dot 1.
                if(position % imgAddList.size() == i)
                {
                    dotList.get(i).setImageResource(R.drawable.tb2);
                }
                else
                {
                    dotList.get(i).setImageResource(R.drawable.tb1);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        @Override
        public void onPageScrollStateChanged(int arg0)
        {
        }
    }

    @Override
    public void onPause()
    {
        // Stops scrolling only when roundPic contains a comma, meaning more than one image, which
        // is the only case in which scrolling was left running.
        if(cb != null && cb.roundPic != null && cb.roundPic.contains(","))
        {
            auto_pager.stopAutoScroll();
        }
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Before the product loads, imgAddList is empty, so nothing restarts; afterwards,
        // scrolling resumes with a 1000 ms argument only when there are several images.
        if(imgAddList.size() > 1)
        {
            auto_pager.startAutoScroll(1000);
        }
        
    }

    private void joinShopCarTask()
    {
        showProgress();
        requesParam = new HashMap<String, String>();
        // Identifies the line item by the main product's mdf and the selected sub item's mdf;
        // choosePosition must still point to the spec shown in the overlay.
        requesParam.put("mainGoodsMdf", cb.mainGoodsMdf);
        requesParam.put("subGoodsMdf", cb.subList.get(choosePosition).mdf);
        requesParam.put("quantity",tv_count_in.getText().toString());
        httpManager.postAsyn(ServersPort.getInstance().doJoinShopCar(), new OkHttpClientManager.ResultCallback<String>()
        {
            @Override
            public void onError(Request request, Exception e)
            {
                LogUtil.e(TAG, e.getMessage());
                hideProgress();
                if (e == null || e.getMessage() == null || !e.getMessage().equals("Socket closed"))
                {
                    ToastShow.getInstance(context).show(R.string.net_error);
                }
            }

            @Override
            public void onResponse(String response)
            {
                LogUtil.e(TAG, response);
                hideProgress();
                dealJoinShopCarTaskTask(response);
            }
        }, requesParam, TAG);
    }

    private void dealJoinShopCarTaskTask(String response)
    {
        try
        {
            JSONObject obj = new JSONObject(response);
            int code = obj.optInt("status");
            String message = obj.optString("showMessage");
            if (1 == code)
            {
                ToastShow.getInstance(context).show(message);
                // On success the static flag isF3Refresh is raised; the server message is shown as
                // a toast in both branches.
                Save_Value_Static.isF3Refresh = true;
            }
            else
            {
                ToastShow.getInstance(context).show(message);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            ToastShow.getInstance(context).show(R.string.json_error);
            return;
        }
    }

    private void getCommodityWebTask()
    {
        // No progress indicator is shown for this request, but its callbacks still call
        // hideProgress.
        requesParam = new HashMap<String, String>();
        requesParam.put("mainGoodsMdf", cb.mainGoodsMdf);
        requesParam.put("mainGoodsId", cb.id);
        httpManager.postAsyn(ServersPort.getInstance().getCommodityWebDetail(), new OkHttpClientManager.ResultCallback<String>()
        {
            @Override
            public void onError(Request request, Exception e)
            {
                LogUtil.e(TAG, e.getMessage());
                hideProgress();
                if (e == null || e.getMessage() == null || !e.getMessage().equals("Socket closed"))
                {
                    ToastShow.getInstance(context).show(R.string.net_error);
                }
            }

            @Override
            public void onResponse(String response)
            {
                LogUtil.e(TAG, response);
                hideProgress();
                dealCommodityWebTask(response);
            }
        }, requesParam, TAG);
    }

    private void dealCommodityWebTask(String response)
    {
        try
        {
            JSONObject obj = new JSONObject(response);
            int code = obj.optInt("status");
            String message = obj.optString("showMessage");
            if (1 == code)
            {
                // The description HTML is read from data.details and prefixed with htmlHead. A
                // reply without a data object makes optJSONObject return null, and the next line
                // then throws NullPointerException.
                JSONObject data = obj.optJSONObject("data");
                // A null base URL means relative links in the description have no base to resolve
                // against; the content is loaded as UTF-8 text/html.
                webview.loadDataWithBaseURL(null, htmlHead + data.optString("details"), "text/html", "UTF-8", null);
            }
            else
            {
                ToastShow.getInstance(context).show(message);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            ToastShow.getInstance(context).show(R.string.json_error);
            return;
        }
    }

    private void collectTask()
    {
        // Returns before showing progress, so a tap made before the product has loaded leaves no
        // spinner behind.
        if(cb == null) return;
        showProgress();
        requesParam = new HashMap<String, String>();
        requesParam.put("linkId", cb.id);
        // The collect type is always sent as the fixed value "20" together with the product id.
        requesParam.put("collectType", "20");
        httpManager.postAsyn(ServersPort.getInstance().doCollect(), new OkHttpClientManager.ResultCallback<String>()
        {
            @Override
            public void onError(Request request, Exception e)
            {
                LogUtil.e(TAG, e.getMessage());
                e.printStackTrace();
                hideProgress();
                if (e == null || e.getMessage() == null || !e.getMessage().equals("Socket closed"))
                {
                    ToastShow.getInstance(context).show(R.string.net_error);
                }
            }

            @Override
            public void onResponse(String response)
            {
                LogUtil.e(TAG, response);
                hideProgress();
                dealCollectTask(response);
            }
        }, requesParam, TAG);
    }

    private void dealCollectTask(String response)
    {
        try
        {
            JSONObject obj = new JSONObject(response);
            int code = obj.optInt("status");
            String message = obj.optString("showMessage");
            if (1 == code)
            {
                ToastShow.getInstance(context).show(message);
                // The icon is chosen by comparing the returned message with a fixed success text;
                // any other message with status 1 shows the uncollected icon classify10.
                if(message.equals("收藏成功"))
                {
                    btn_col.setImageResource(R.drawable.classify20);
                }
                else
                {
                    btn_col.setImageResource(R.drawable.classify10);
                }
            }
            else
            {
                ToastShow.getInstance(context).show(message);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            ToastShow.getInstance(context).show(R.string.json_error);
            return;
        }
    }
    
    @Override
    protected void onDestroy()
    {
        // Cancels every request started with this screen's tag, so its callbacks are not run
        // against a destroyed activity.
        httpManager.cancel(TAG);
        super.onDestroy();
    }
    
    private String id;/**商品id**/
    /**
     * Prepended to the server's description HTML: the viewport tag fits the content to the screen
     * width and turns off user scaling, and the format-detection tag stops phone numbers from
     * being turned into links automatically.
     */
    private final String htmlHead = "<meta http-equiv=\"Content-Type\" content=\"textml; charset=UTF-8\">"
        + "<meta charset=\"utf-8\">"
        + "<meta name=\"viewport\" content=\"width=100%, initial-scale=1.0, user-scalable=no\">"
        + "<meta content=\"telephone=no\" name=\"format-detection\">"
        + "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=Edge,chrome=1\">";
    /**
     * isOpen gates add-to-cart and buy; it becomes true the first time the spec overlay is opened.
     */
    private boolean isShowShop,isOpen = false;
    private ImagePagerAdapter imageAdapter;
    /**
     * Filled by splitting roundPic; the pager adapter, the preview click and the dot listener all
     * index into it.
     */
    private List<String> imgAddList = new ArrayList<String>();
    private AutoScrollViewPager auto_pager;
    /**
     * Indicator dots kept in step with imgAddList; the dot at index i stands for image i.
     */
    private List<ImageView> dotList = new ArrayList<ImageView>();
}
