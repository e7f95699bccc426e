/*
 * Debug screen that lists four backend environments and highlights the row whose index
 * NetworkSettings holds. A tap on another row sets the matching EnvironmentManager environment,
 * stores the new index and schedules a relaunch of the app. A checkbox reads and writes a boolean
 * in the "photo_edit_debug" CacheStore, which isRefactorPhotoTemplate exposes to other code.
 * setupData needs the listView found in setupViews, and the click listener needs the adapter built
 * in setupData, so both must have run before a row is tapped.
 */
package com.ixsatix.focoplatform.ui.debug;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsatix.focoplatform.R;
import com.ixsatix.foundations.framework.activity.IxsatixActivity;
import com.ixsatix.foundations.framework.config.EnvironmentManager;
import com.ixsatix.foundations.sdk.storage.CacheStore;
import com.evrinia.daydaytobusiness.NetworkSettings;

import java.util.ArrayList;
import java.util.List;

public class SwitchEnvActivity extends IxsatixActivity {
    @Override
    protected int getLayoutId() {

        // The layout must contain the mListView list and the cb_photo_template_refactor checkbox,
        // which setupViews looks up by id.
        return R.layout.activity_switch_env;
    }

    private ListView listView;
    private EnvAdapter adapter;

    /**
     * Returns true when the key has never been written; the checkbox in setupViews writes the same
     * store and key on every change.
     */
    public static boolean isRefactorPhotoTemplate() {
        return CacheStore.getInstance("photo_edit_debug").getBoolean("KEY_REFACTOR_PHOTO_TEMPLATE", true);
    }

    @Override
    protected void setupData() {
        // The stored network type doubles as the selected row index, so its values 0 to 3 must
        // follow the order of getEnvNames; any other value highlights no row.
        adapter = new EnvAdapter(this, getEnvNames(), NetworkSettings.getNetWorkType(this));
        listView.setAdapter(adapter);
        setListViewHeightBasedOnChildren(listView, adapter);
    }


    /**
     * Single-choice adapter over the environment names: the row at selectedIndex gets a gray
     * background and every other row white. getItem returns null and getItemId 0, so click
     * handling relies on the position alone.
     */
    class EnvAdapter extends BaseAdapter {
        private Activity activity;
        private List<String> items;
        private int selectedIndex;

        public EnvAdapter(Activity activity, List<String> items, int selectedIndex) {
            this.activity = activity;
            this.items = items;
            this.selectedIndex = selectedIndex;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView txt;
            if (convertView==null){
                convertView=activity.getLayoutInflater().inflate(R.layout.item_net_type,null);
                // the tag holds the item's TextView
                convertView.setTag(convertView.findViewById(R.id.txt));
            }
            // Recycled row views already carry their TextView in the tag, so findViewById runs
            // once per inflated row.
            txt= (TextView) convertView.getTag();
            txt.setText(items.get(position));
            // Both branches set a colour because a recycled view keeps the background of the row
            // it last showed.
            if (selectedIndex==position){
                txt.setBackgroundColor(activity.getResources().getColor(R.color.gray_dddddd));
            }else{
                txt.setBackgroundColor(Color.WHITE);
            }
            return convertView;
        }
    }

    private void setupListeners() {
        // item点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position  != adapter.getSelectedIndex()) {
                    // Positions follow getEnvNames: 0 DEVELOP, 1 PRE_PRODUCT, 2 PRODUCT, 3 FAT;
                    // the default branch covers any other position.
                    switch (position) {
                        case 0:
                            EnvironmentManager.getInstance().setEnvironment(EnvironmentManager.Environment.DEVELOP);
                            break;
                        case 1:
                            EnvironmentManager.getInstance().setEnvironment(EnvironmentManager.Environment.PRE_PRODUCT);
                            break;
                        case 2:
                            EnvironmentManager.getInstance().setEnvironment(EnvironmentManager.Environment.PRODUCT);
                            break;
                        case 3:
                            EnvironmentManager.getInstance().setEnvironment(EnvironmentManager.Environment.FAT);
                            break;
                        default:
                            EnvironmentManager.getInstance().setEnvironment(EnvironmentManager.Environment.DEVELOP);
                            break;
                    }
                    resetState();
                    // The index is stored here, before restartApp, whose work runs only after a
                    // 300 ms delay; the highlight moves in the meantime.
                    NetworkSettings.setNetWorkType(SwitchEnvActivity.this,position);
                    restartApp();
                    adapter.setSelectedIndex(position);
                }
            }
        });
    }
    private void resetState() {

    }

    /**
     * 获取各环境title
     */
    private List<String> getEnvNames() {
        // The order of these names is the index scheme shared by onItemClick and the value stored
        // in NetworkSettings; reordering them changes which environment each row selects.
        List<String> envNames = new ArrayList<>();
        envNames.add("内网");
        envNames.add("预发");
        envNames.add("外网");
        envNames.add("FAT");

        return envNames;
    }
    /**
     * 重启App。延时300ms。
     */
    private void restartApp() {
        // 延时300再关闭，重启程序切换环境
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the package has no launch activity this yields null, addFlags then
                    // throws, and the catch below ends the attempt.
                    Intent intent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // FLAG_CANCEL_CURRENT cancels any earlier pending intent with request code
                    // 9990 first, so repeated switches leave a single restart pending.
                    PendingIntent restartIntent = PendingIntent.getActivity(SwitchEnvActivity.this, 9990, intent,
                            PendingIntent.FLAG_CANCEL_CURRENT);
                    AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    // The alarm fires 10 ms after the current wall-clock time and starts the
                    // launch intent; exitApp is called right after scheduling it.
                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 10, restartIntent);
                    exitApp();
                } catch (Exception e) {
                    // On any exception the stack trace is printed and no relaunch is scheduled,
                    // though the new environment and index are already set.
                    e.printStackTrace();
                }
            }
        }, 300);
    }
    //调整listView高度
    public void setListViewHeightBasedOnChildren(ListView listView, BaseAdapter listAdapter) {
        // Worked example: four rows measuring 48 px each with a 1 px divider give 4 × 48 + 3 × 1 =
        // 195 px.
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural
            // size.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    @Override
    protected void setupViews() {
        listView = findViewById(R.id.mListView);
        setupListeners();
        CheckBox cb = findViewById(R.id.cb_photo_template_refactor);
        cb.setChecked(SwitchEnvActivity.isRefactorPhotoTemplate());
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CacheStore.getInstance("photo_edit_debug").putBoolean("KEY_REFACTOR_PHOTO_TEMPLATE", isChecked);
            }
        });
    }
}
