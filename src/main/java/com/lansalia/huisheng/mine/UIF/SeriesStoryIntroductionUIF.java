/*
 * Shows a series' introduction text. initData reads the "categoryTypeId" argument and GETs the
 * user album info for it. On code 1, the remark is written into the TextView behind two full-width
 * spaces, which indent the first line.
 */
package com.lansalia.huisheng.mine.UIF;

import android.widget.TextView;

import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.fenrotix.Axutil.http.AlRequestCallBack;
import com.fenrotix.Axutil.http.AlXutil;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseFragment;
import com.lansalia.huisheng.mine.bean.UserAlbumInfoBean;
import com.lansalia.huisheng.tools.ApiUrls;

import java.util.HashMap;
import java.util.Map;

public class SeriesStoryIntroductionUIF extends BaseFragment {
    private String categoryTypeId;
    private TextView introTextView;

    @Override
    public void initView() {
        introTextView = (TextView) contentView.findViewById(R.id.series_introduce);
    }

    @Override
    public void initData() {
        categoryTypeId = getArguments().getString("categoryTypeId");
        loadSeriesIntroduction();
    }

    @Override
    public int getLayoutId() {
        return R.layout.series_story_introduction_uif;
    }

    @Override
    public void initListener() {

    }

    /**
     * 加载系列简介
     */
    private void loadSeriesIntroduction() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("categoryTypeId", categoryTypeId);
        AlXutil.Get(ApiUrls.getUserAlbumInfoUrl(), map, new AlRequestCallBack<NetBaseInfo<UserAlbumInfoBean>>() {
            @Override
            public void onSuccess(Object o) {
                // onSuccess gets a plain Object, so it is cast to the typed response before
                // display.
                showIntroduction((NetBaseInfo<UserAlbumInfoBean>) o);
            }

            public void showIntroduction(NetBaseInfo<UserAlbumInfoBean> response) {
                super.onSuccess(response);
                // Any other code leaves the text view unchanged.
                if (response.getCode() == 1) {
                    UserAlbumInfoBean bean = response.getData();
                    introTextView.setText("\u3000\u3000" + bean.getRemark());
                }
            }
        });
    }
}
