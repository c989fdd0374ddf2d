/*
 * Runs the screen where a user edits nickname, signature, sex, area, avatar and background image,
 * then saves them to the server. initData fills the fields from LoginBean extras and posts message
 * 1 to the handler, which starts a worker thread that parses city.json into three parallel lists;
 * message 2 then lets the area picker open. Saving runs as a chain: local nickname checks,
 * checkNickName when the name changed, uploadBackgroundThenSave, then saveUserInfo, each step
 * starting the next only from a success callback. Picked images return through onActivityResult,
 * and isSelectingBackground, set at click time, decides whether a result becomes the avatar or the
 * background.
 */
package com.lansalia.huisheng.mine.UIA;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.fenrotix.Axutil.http.AlRequestCallBack;
import com.fenrotix.Axutil.http.AlXutil;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.login.GuessUserLikeUIA;
import com.lansalia.huisheng.login.bean.LoginBean;
import com.lansalia.huisheng.mine.bean.AreaBean;
import com.lansalia.huisheng.mine.bean.CityBean;
import com.lansalia.huisheng.mine.bean.JsonBean;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.vadatools.tools.FileUtil;
import com.lansalia.huisheng.vadatools.tools.ImageLoader;
import com.lansalia.huisheng.vadatools.tools.PhoneValidator;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.tools.SpUtils;
import com.lansalia.huisheng.vadatools.tools.StringUtil;
import com.lansalia.huisheng.vadatools.view.CircleImageView;
import com.lansalia.huisheng.produce.audio.BookSoundFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MineUserInfoEditUIA extends BaseActivity {
    private ImageView headBack;
    private TextView headTitle;
    private TextView headRightBtn;
    private LinearLayout userLocationBtn;
    private TextView userLocationText;
    private CircleImageView userHeadIco;
    private TextView userHeadText;
    private EditText userInfoName;
    private EditText autographText;
    private TextView userInfoWoman;
    private TextView userInfoMan;
    /**
     * Shown only when the "tag" extra is 1; hidden otherwise.
     */
    private TextView userNameOnly;
    private ImageView bgWall;// 背景视图

    /**
     * The flag belongs to this instance, so it is set only once this instance's own lists are
     * filled.
     */
    private boolean cityDataLoaded = false;
    private List<JsonBean> cityJsonList = new ArrayList<JsonBean>();           //省市区数据源
    /**
     * Index i matches the province at cityJsonList.get(i), and each inner list holds that
     * province's city names in JSON order.
     */
    private ArrayList<ArrayList<String>> cityNames = new ArrayList<>();        //城市列表
    /**
     * cityAreaNames.get(i).get(c) holds the area names of city c of province i, so all three lists
     * share the same indices, as setPicker needs.
     */
    private ArrayList<ArrayList<ArrayList<String>>> cityAreaNames = new ArrayList<>();//区域列表
    /**
     * Started at most once: handleMessage only creates it while this field is null.
     */
    private Thread cityLoadThread;

    /**
     * Read from the "userInfo" extra; when tag is 1 its user id is sent on save, and its head
     * image is shown in preference to mineInfoBean's.
     */
    private LoginBean userInfo;// 用户信息
    /**
     * Fills the text fields and sex, and its nickname is compared on save to decide whether the
     * server must check the name.
     */
    private LoginBean mineInfoBean;// 个人信息
    private int sourceTag;// 来源标记，为 1 时保存后跳转到猜你喜欢页面

    /**
     * 0 is man and 1 is woman, as setSex applies; sent as "sex".
     */
    private int sex;// 性别
    /**
     * Empty or null means the avatar is unchanged; a value switches saveUserInfo to a multipart
     * upload, and it is cleared after a successful upload.
     */
    private String headImagePath;
    /**
     * Set only once the copied file exists; while empty, uploadBackgroundThenSave goes straight to
     * saveUserInfo.
     */
    private String backgroundImagePath; // 背景（用户墙）
    /**
     * Set in the click handler before the picker opens and read in onActivityResult, because both
     * pickers use request code 21.
     */
    private boolean isSelectingBackground = false; // 标记当前是否在选择背景图

    /**
     * Stays empty until the picker is confirmed, then holds "province,city,county"; if the picker
     * is never used, an empty string is sent.
     */
    private String area = "";
    private String userHeadUrl = "";
    @Override
    public int getLayoutId() {
        // 移除占位
        removePlaceholderView();
        return R.layout.mine_user_info_edit_uia;
    }

    @Override
    public void initViews() {
        setStatusBarStyle(true, R.color.black, R.color.white);
        headBack = findViewById(R.id.head_back);
        headTitle = findViewById(R.id.head_title);
        headRightBtn = findViewById(R.id.head_right_btn);
        userLocationBtn = findViewById(R.id.user_location_btn);
        userLocationText = findViewById(R.id.user_location_text);
        userHeadIco = findViewById(R.id.user_head_ico);
        userHeadText = findViewById(R.id.user_head_text);
        userInfoName = findViewById(R.id.user_info_name);
        autographText = findViewById(R.id.mine_edit_autograph_text);
        userInfoWoman = findViewById(R.id.user_info_woman);
        userInfoMan = findViewById(R.id.user_info_man);
        userNameOnly = findViewById(R.id.user_name_only);
        bgWall = findViewById(R.id.bg_wall);
        headTitle.setText("个人信息");
        headRightBtn.setText("保存");
        headRightBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        // The thread is not started here; message 1 lets handleMessage start cityLoadThread only
        // if none exists yet.
        handler.sendEmptyMessage(1);
        userInfo = (LoginBean) getIntent().getSerializableExtra("userInfo");
        mineInfoBean = (LoginBean) getIntent().getSerializableExtra("mineInfoBean");
        // Defaults to 0 when the extra is absent; only 1 changes behaviour on this screen.
        sourceTag = getIntent().getIntExtra("tag", 0);
        if(sourceTag == 1) {
            userNameOnly.setVisibility(View.VISIBLE);
            userHeadUrl=getIntent().getStringExtra("userHead");
        } else {
            userNameOnly.setVisibility(View.GONE);
        }
        // Circle crop with both disk and memory cache skipped, so each load goes to the source
        // instead of a cached copy.
        RequestOptions requestOptions = RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
        // Images come from userInfo only when it has a non-empty head URL, otherwise from
        // mineInfoBean; with neither, both views keep their layout defaults.
        if(userInfo != null && !TextUtils.isEmpty(userInfo.getUserHead())) {
            Glide.with(context).load(userInfo.getUserHead()).apply(requestOptions).into(userHeadIco);
            Glide.with(context).load(userInfo.getBackground()).apply(requestOptions).into(bgWall);
        } else if(mineInfoBean != null) {
            Glide.with(context).load(mineInfoBean.getUserHead()).apply(requestOptions).into(userHeadIco);
            Glide.with(context).load(mineInfoBean.getBackground()).apply(requestOptions).into(bgWall);
        }

        if(mineInfoBean != null) {
            userInfoName.setText(mineInfoBean.getUserNickName());
            userLocationText.setText(StringUtil.formatArea(mineInfoBean.getArea()));
            autographText.setText(mineInfoBean.getUserSign());
            // The sex string is parsed as an int, e.g. "1" selects woman through setSex.
            setSex(Integer.parseInt(mineInfoBean.getSex()));
        }

        // 对昵称输入框的监听
        userInfoName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole text, not just the changed span. The setText call fires this
                // watcher again, and that nested pass stops once filtering leaves the text
                // unchanged; setSelection puts the cursor back at the end, which setText would
                // otherwise reset.
                String userName = userInfoName.getText().toString();
                String trimValue = com.lansalia.huisheng.vadatools.tools.TextFilter.filterInput(userName);
                if(!userName.equals(trimValue)) {
                    userInfoName.setText(trimValue);
                    userInfoName.setSelection(trimValue.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initListeners() {
        // All eight views share one listener, which branches on the clicked view's id.
        setClickListeners(headBack, headRightBtn, userLocationBtn,
                userHeadIco, userHeadText, userInfoWoman, userInfoMan, bgWall);
        setOnViewClickListener(new BaseActivity.ViewClickListener() {
            @Override
            public void onViewClick(View clickedView, int viewCode) {
                switch (clickedView.getId()) {
                    case R.id.head_back:// 返回
                        finish();
                        break;
                    case R.id.head_right_btn:// 保存
                        // Checks run in order: empty name, then characters the filter would
                        // remove, then a changed name that needs the server check.
                        if(TextUtils.isEmpty(userInfoName.getText().toString())) {
                            showTipWithIcon("昵称不能为空", R.mipmap.toast_remind_ico);
                            return;
                        }

                        if(!userInfoName.getText().toString().equals(
                                com.lansalia.huisheng.vadatools.tools.TextFilter.filterInput(userInfoName.getText().toString()))) {
                            showTipWithIcon("昵称只允许输入中文、字母和数字", R.mipmap.toast_remind_ico);
                            return;
                        }

                        // With no mineInfoBean the server name check is skipped and saving goes on
                        // directly. The return stops a second save, because checkNickName
                        // continues the chain itself on success.
                        if(mineInfoBean != null) {
                            if(!userInfoName.getText().toString().equals(mineInfoBean.getUserNickName())) {
                                checkNickName();
                                return;
                            }
                        }
                        uploadBackgroundThenSave();
                        break;
                    case R.id.user_head_ico:
                    case R.id.user_head_text:// 用户头像
                        // Both avatar and background open the same picker with code 21, so this
                        // flag is the only thing telling onActivityResult where the image goes.
                        isSelectingBackground = false; // 标记为用户头像选择
                        // 获取图像
                        com.wildma.pictureselector.g.a(MineUserInfoEditUIA.this, 21)
                                .a(true, 800, 800, 1, 1);
                        break;
                    case R.id.user_info_man:// 男
                        setSex(0);
                        break;
                    case R.id.user_info_woman:// 女
                        setSex(1);
                        break;
                    case R.id.user_location_btn:// 地区
                        // Before the worker posts message 2 this click only hides the keyboard and
                        // opens nothing.
                        PhoneValidator.hideSoftInput(context, contentView);
                        if(cityDataLoaded) {
                            showAreaPicker();
                        }
                        break;
                    case R.id.bg_wall: // 选择背景
                        isSelectingBackground = true; // 标记为背景选择
                        com.wildma.pictureselector.g.a(MineUserInfoEditUIA.this, 21)
                                .a(true, 800, 800, 1, 1);
                        break;
                }
            }
        });
    }

    /**
     * 检查用户昵称是否可用
     */
    private void checkNickName() {
        // A code of 1 means the name may be used and the chain goes on; any other code shows the
        // server's message and stops. onError only calls super, so a network failure ends the save
        // with no tip from this method.
        Map parameters = new HashMap<String, Object>();
        parameters.put("nickName", userInfoName.getText().toString());
        com.fenrotix.Axutil.http.AlXutil.Post(ApiUrls.getCheckNickNameUrl(), parameters, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(NetBaseInfo info) {
                super.onSuccess(info);
                if(info.getCode() == 1) {
                    uploadBackgroundThenSave();
                } else {
                    showTipWithIcon(info.getMsg(), R.mipmap.toast_remind_ico);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * 先上传背景，然后再保存
     */
    private void uploadBackgroundThenSave() {
        // With no new background, saving goes straight to saveUserInfo. Otherwise the file is
        // uploaded under the field "background"; onSuccess calls saveUserInfo for any returned
        // code, while onError ends the chain and the profile is not saved.
        if(TextUtils.isEmpty(backgroundImagePath)) {
            saveUserInfo();
        } else {
            Map map = new HashMap<String, Object>();
            // With tag 1 the id comes from the userInfo extra, otherwise from the id stored
            // through SpUtils; saveUserInfo picks the id the same way.
            if(sourceTag == 1) {
                map.put(RequestKeys.USER_ID, userInfo.getUserId());
            } else {
                map.put(RequestKeys.USER_ID, SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
            }
            AlXutil.UpLoadFile(ApiUrls.getUpdateUserBackgroundUrl(), "background", backgroundImagePath, map, new AlRequestCallBack<NetBaseInfo>() {
                @Override
                public void onSuccess(NetBaseInfo netInfo) {
                    super.onSuccess(netInfo);
                    saveUserInfo();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                }
            });
        }
    }

    /**
     * 保存用户信息
     */
    private void saveUserInfo() {
        // Holds every profile field; birthday is always sent as an empty string.
        HashMap parameters = new HashMap<String, Object>();
        if(sourceTag == 1) {
            parameters.put(RequestKeys.USER_ID, userInfo.getUserId());
        } else {
            parameters.put(RequestKeys.USER_ID, SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
        }
        parameters.put("area", area);
        parameters.put("birthday", "");
        parameters.put("nickName", userInfoName.getText().toString());
        parameters.put("sex", sex);
        parameters.put("userSign", autographText.getText().toString());

        // A new avatar sends the same fields as a multipart upload to the same update URL, adding
        // the file under "userHead"; otherwise a plain Post is used.
        if(!TextUtils.isEmpty(headImagePath)) {
            AlXutil.UpLoadFile(ApiUrls.getUpdateUserInfoUrl(), "userHead", headImagePath, parameters, new AlRequestCallBack<NetBaseInfo<LoginBean>>() {

                @Override
                public void onSuccess(NetBaseInfo<LoginBean> info) {
                    super.onSuccess(info);
                    if(info.getCode() == 1) {
                        // deleteFile gets the same prefix that onActivityResult puts before each
                        // copied image name, and headImagePath is cleared so a later save does not
                        // upload the avatar again.
                        FileUtil.deleteFile(com.wildma.pictureselector.a_2.b);
                        headImagePath = "";
                        // With tag 1 the returned LoginBean is saved as the login user and
                        // GuessUserLikeUIA opens with guess=1, returning before the tip, the event
                        // and finish, so this activity stays open.
                        if(sourceTag == 1) {
                            SpUtils.saveLoginBean(context, info.getData());
                            Intent intent = new Intent();
                            intent.setClass(context, GuessUserLikeUIA.class);
                            intent.putExtra("guess", 1);
                            startActivity(intent);
                            return;
                        }
                    }
                    // The message is shown for any server code. The event is posted and the
                    // screen closes only when the code is 1.
                    showMessageTip(info.getMsg());
                    if(info.getCode() != 1) {
                        return;
                    }
                    // 发出通知，更新个人资料信息
                    org.greenrobot.eventbus.EventBus.getDefault().post(new com.lansalia.huisheng.mine.event.UserLoginEvent(info.getData()));
                    finish();
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                }
            });
            return;
        }

        // No avatar change: same parameters sent as a form Post.
        AlXutil.Post(ApiUrls.getUpdateUserInfoUrl(), parameters, new AlRequestCallBack<NetBaseInfo<LoginBean>>() {
            @Override
            public void onSuccess(NetBaseInfo<LoginBean> info) {
                super.onSuccess(info);
                // As in the upload branch, info.getCode() is checked before saving the returned
                // data as the login user.
                if(info.getCode() != 1) {
                    showMessageTip(info.getMsg());
                    return;
                }
                // Same tag 1 route as the upload branch: store the user, open GuessUserLikeUIA,
                // and leave this screen open.
                if(sourceTag == 1) {
                    SpUtils.saveLoginBean(context, info.getData());
                    Intent intent = new Intent();
                    intent.setClass(context, GuessUserLikeUIA.class);
                    intent.putExtra("guess", 1);
                    startActivity(intent);
                    return;
                }
                showMessageTip(info.getMsg());
                // 发出通知，更新个人资料信息
                org.greenrobot.eventbus.EventBus.getDefault().post(new com.lansalia.huisheng.mine.event.UserLoginEvent(info.getData()));
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any result for code 21 that carries data is processed.
        if (requestCode == 21 && data != null) {
            String pickedPath = data.getStringExtra("image_Path");
            // For an avatar the picked path is stored first, so it is still uploaded if the copy
            // below does not appear.
            if (!isSelectingBackground) {
                headImagePath = pickedPath;
            }
            // Built from a prefix, "huisheng_", the stored user id and the current millis with no
            // separator, e.g. id "42" at 5000 ms gives "...huisheng_425000.jpg".
            String newName = com.wildma.pictureselector.a_2.b +
                    "huisheng_" + SpUtils.getInstance(context).getString(RequestKeys.USER_ID) + System.currentTimeMillis() + ".jpg";
            BookSoundFiles.copyFile(pickedPath, newName);
            File f = new File(newName);
            // The background is set only when the copy exists; the avatar then switches to the
            // copy as well.
            if (f.exists()) {
                if(isSelectingBackground) { // 背景图片
                    backgroundImagePath = newName;
                    // 设置背景图片
                    ImageLoader.loadImage(this, backgroundImagePath, bgWall);
                } else { // 更换头像
                    headImagePath = newName;
                    // 设置头像显示
                    ImageLoader.loadImage(this, headImagePath, userHeadIco);
                }
            }
        }
    }

    /**
     * 显示地区选择
     */
    private void showAreaPicker() {
        // The callback receives the three wheel positions, which index into cityJsonList,
        // cityNames and cityAreaNames in turn.
        OptionsPickerView pvOptions = new com.bigkoo.pickerview.b.a_2(this, new com.bigkoo.pickerview.d.e() {
            @Override
            public void a(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String province = cityJsonList.size() > 0 ? cityJsonList.get(options1).getPickerViewText() : "";
                String city = (cityNames.size() > 0 && cityNames.get(options1).size() > 0) ? cityNames.get(options1).get(options2) : "";
                String county = (cityNames.size() > 0 && cityAreaNames.get(options1).size() > 0
                        && cityAreaNames.get(options1).get(options2).size() > 0) ? cityAreaNames.get(options1).get(options2).get(options3) : "";
                String address = province + city + county;
                area = province + "," + city + "," + county;
                userLocationText.setText(address);
            }
        }).a("").b(0xFFF1F1F1).c(0xFF181818).a(16).a();
        // The three lists must share the same indexing; loadCityData builds them that way.
        pvOptions.setPicker(cityJsonList, cityNames, cityAreaNames);
        pvOptions.show();
    }

    /**
     * Runs on cityLoadThread. cityJsonList is replaced by a new list, while cityNames and
     * cityAreaNames are appended to.
     */
    private void loadCityData() {
        com.lansalia.huisheng.vadatools.tools.AssetJsonReader cf = new com.lansalia.huisheng.vadatools.tools.AssetJsonReader();
        // 解析城市
        cityJsonList = parseCityJson(cf.readJson(this, "city.json"));

        for (int i = 0; i < cityJsonList.size(); i++) {//遍历省份
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < cityJsonList.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String cityName = cityJsonList.get(i).getCityList().get(c).getName();
                cityList.add(cityName);//添加城市
                ArrayList<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表
                List<AreaBean> mAreaList = cityJsonList.get(i).getCityList().get(c).getArealist();
                List<String> areaNames = new ArrayList<>();
                // A city with a null area list still gets an empty entry, so city and area indices
                // stay aligned.
                if(mAreaList != null) {
                    for(int n=0; n<mAreaList.size(); n++) {
                        areaNames.add(mAreaList.get(n).getName());
                    }
                }
                city_AreaList.addAll(areaNames);
                province_AreaList.add(city_AreaList);//添加该城市的地区数据
            }
            cityNames.add(cityList);
            cityAreaNames.add(province_AreaList);
        }

        // Posted only after all three lists are built; the handler then sets cityDataLoaded, which
        // the location click waits for.
        handler.sendEmptyMessage(2);
    }

    /**
     * Converts each element of the JSON array to a JsonBean with Gson. On any exception it prints
     * the trace, posts message 3 and returns the entries parsed before the failure, possibly none.
     */
    public ArrayList<JsonBean> parseCityJson(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            handler.sendEmptyMessage(3);
        }
        return detail;
    }

    /**
     * 处理消息
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 开启子线程，初始化城市数据
                    // Guards against a second thread if message 1 is posted again.
                    if(cityLoadThread == null) {
                        cityLoadThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                loadCityData();
                            }
                        });
                        cityLoadThread.start();
                    }
                    break;
                case 2:// 初始化完成
                    cityDataLoaded = true;
                    break;
            }
        }
    };

    /**
     * 设置性别（0-男、1-女）
     */
    private void setSex(int sex) {
        // sex 0 highlights the man button; any other value, not only 1, highlights woman. The
        // chosen button gets login_botton_bg and the other gets btn_stroke_bg.
        this.sex = sex;
        if(sex == 0) { // 男
            userInfoWoman.setTextColor(Color.parseColor("#FFCD01"));
            userInfoWoman.setBackgroundResource(R.drawable.btn_stroke_bg);
            userInfoMan.setTextColor(Color.parseColor("#835501"));
            userInfoMan.setBackgroundResource(R.drawable.login_botton_bg);
        } else { // 女
            userInfoMan.setTextColor(Color.parseColor("#FFCD01"));
            userInfoMan.setBackgroundResource(R.drawable.btn_stroke_bg);
            userInfoWoman.setTextColor(Color.parseColor("#835501"));
            userInfoWoman.setBackgroundResource(R.drawable.login_botton_bg);
        }
    }
}
