/*
 * Shows the stored job categories as a grid of checkable sub-jobs, with a pinned header per
 * category, and returns the checked sub-jobs as JSON. onCreate groups sub-jobs under their
 * category to work out where each header goes, then wraps the checkbox adapter in a sectioned
 * adapter. Confirming reads the selection map held by MutiBoxAdapter, converts each checked entry,
 * and passes the JSON back to the caller as the "jobs" result extra.
 */
package com.dratefen.server.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dratefen.server.R;
import com.dratefen.server.adapter.MutiBoxAdapter;
import com.dratefen.server.entity.BigJobStyle;
import com.dratefen.server.entity.SmallJobStyle;
import com.dratefen.server.entity.UserSelectJob;
import com.dratefen.server.entity.savedb.BigJobs;
import com.dratefen.server.entity.savedb.SmallJobs;
import com.dratefen.server.utils.common.MyConstant;
import com.dratefen.server.utils.common.XUtils;

import dev.dworks.libs.astickyheader.SimpleSectionedGridAdapter;
import dev.dworks.libs.astickyheader.ui.PinnedSectionGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 类功能：选择工种
 */
@ContentView(R.layout.activity_job_style_select)
public class JobStyleSelectActivity extends BaseActivity {
    @ViewInject(R.id.job_style_select_lv)
    PinnedSectionGridView gridView;
    @ViewInject(R.id.select_ok)
    TextView selectOK;
    private SimpleSectionedGridAdapter.Section[] sections;
    private ArrayList<SmallJobs> smallJobs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGoBackWithTittle("选择服务项");
        selectOK.setOnClickListener(this);
        // The "s" extra goes to the adapter unchanged.
        String selectType = getIntent().getStringExtra("s");
        List<BigJobs> bigJobsList = XUtils.getInstance().getBigJobsList();
        // With no stored categories the grid gets no adapter and stays empty.
        if (MyConstant.listNotNull(bigJobsList)) {
            /*根据id找到这个大服务项下的小服务项，组成新的数据源*/
            List<SmallJobs> smallJobsList = XUtils.getInstance().getSmallJobsList();
            // This grouping is used only for counting; the grid itself is fed smallJobsList
            // directly.
            List<BigJobStyle> list = getJobsList(bigJobsList, smallJobsList);
            MutiBoxAdapter adapter = new MutiBoxAdapter(JobStyleSelectActivity.this, smallJobsList, selectType);
            sections = new SimpleSectionedGridAdapter.Section[bigJobsList.size()];
            /*确定sections的位置*/
            for (int i = 0; i < bigJobsList.size(); i++) {
                BigJobs bigJobs = bigJobsList.get(i);
                if (i > 0) {
                    int sectionPosition = 0;
                    for (int j = 0; j < i; j++) {
                        sectionPosition = sectionPosition + list.get(j).getmList().size();
                    }
                    sections[i] = new SimpleSectionedGridAdapter.Section(sectionPosition, bigJobs.name);
                } else {
                    sections[i] = new SimpleSectionedGridAdapter.Section(0, bigJobs.name);
                }
            }
            SimpleSectionedGridAdapter simpleSectionedGridAdapter = new SimpleSectionedGridAdapter(this, adapter, R.layout.grid_item_header, R.id.header_layout, R.id.header);
            simpleSectionedGridAdapter.setGridView(gridView);
            simpleSectionedGridAdapter.setSections(sections);
            gridView.setAdapter(simpleSectionedGridAdapter);
        }
    }

    /**
     * Builds one BigJobStyle per category, in bigJobsList order, and adds every sub-job whose
     * bigId matches the category's serverId. A category with no matches is kept with an empty
     * list.
     */
    private List<BigJobStyle> getJobsList(List<BigJobs> bigJobsList, List<SmallJobs> smallJobsList) {
        List<BigJobStyle> list = new ArrayList<>();
        for (BigJobs bigJob : bigJobsList) {
            BigJobStyle type = new BigJobStyle(bigJob.serverId, bigJob.name);
            for (SmallJobs smallJob : smallJobsList) {
                if (smallJob.bigId == bigJob.serverId) {
                    type.addItem(new SmallJobStyle(bigJob.serverId, smallJob.serverId, smallJob.name));
                }
            }
            list.add(type);
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_ok:
                // The intent names ToBeJoberActivity but is only handed to setResult, so it
                // carries the extra back to the caller without starting anything.
                Intent intent = new Intent(this, ToBeJoberActivity.class);
                String jobs = "";
                // The list is cleared on each confirm so repeated taps don't accumulate earlier
                // selections.
                smallJobs.clear();
                HashMap<SmallJobs, Boolean> checkMaps = MutiBoxAdapter.getIsSelected();
                // The selection comes from a static map in MutiBoxAdapter. HashMap iteration
                // order, not grid position, decides the order of jobs in the JSON.
                for (Map.Entry<SmallJobs, Boolean> entry : checkMaps.entrySet()) {
                    if (entry.getValue())
                        smallJobs.add(entry.getKey());
                }
                if (smallJobs.size() != 0) {
                    List<UserSelectJob> userSelectJobList = new ArrayList<>(smallJobs.size());
                    for (SmallJobs sj : smallJobs) {
                        UserSelectJob usj = new UserSelectJob();
                        usj.setBelogBigStyle(sj.bigId);
                        usj.setSamllStyle(sj.serverId);
                        usj.setMsg(sj.name);
                        userSelectJobList.add(usj);
                    }
                    jobs = JSON.toJSONString(userSelectJobList);
                }
                // When nothing is checked the extra is an empty string, not an empty JSON array,
                // and RESULT_OK is still returned.
                intent.putExtra("jobs", jobs);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }
}
