/*
 * Searches places by keyword within the city passed in, lists them, and returns the tapped place's
 * latitude and longitude. A button tap starts an asynchronous POI query for one page of up to 20
 * results. onPoiSearched then refills two parallel lists, items and display strings, and refreshes
 * the adapter. Because the lists share indexes, a row position picks its item directly.
 */
package com.welnevia.wabutler.ui.activity.main_funtion.shopinfo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.view.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图地点搜索：在"city_name"城市内按关键字搜索地点，选中后以new_wei(纬度)、new_jing(经度)返回
 */
public class MyMapSearchActivity extends BaseActivity implements View.OnClickListener, PoiSearch.OnPoiSearchListener {

    private EditText keywordET;
    private Button searchBtn;
    private ListView resultLV;
    private TextView emptyTV;
    private Dialog holdingDialog;
    /**
     * Null when the caller sends no city; the query then gets an empty city.
     */
    private String cityName;
    /**
     * poiNames backs the adapter and poiList holds the item at the same index; both are cleared
     * and filled together.
     */
    private List<PoiItem> poiList = new ArrayList<PoiItem>();
    private List<String> poiNames = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymapsearch);
        cityName = getIntent().getStringExtra("city_name");
        ((NavigationBar) findViewById(R.id.mapsearch_title)).getTitle().setText(R.string.mapsearch_hint);
        keywordET = (EditText) findViewById(R.id.mapsearch_keyword_et);
        searchBtn = (Button) findViewById(R.id.mapsearch_search_btn);
        resultLV = (ListView) findViewById(R.id.mapsearch_result_lv);
        emptyTV = (TextView) findViewById(R.id.mapsearch_empty_tv);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, poiNames);
        resultLV.setAdapter(adapter);
        searchBtn.setOnClickListener(this);
        resultLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PoiItem item = poiList.get(position);
                // An item without coordinates cannot be returned, so the screen stays open for
                // another pick.
                if (item.getLatLonPoint() == null) {
                    Utils.ShowToast(MyMapSearchActivity.this, "地点位置获取失败", Toast.LENGTH_SHORT);
                    return;
                }
                Intent data = new Intent();
                // Both are put as double extras, so they must be read back as doubles.
                data.putExtra("new_wei", item.getLatLonPoint().getLatitude());
                data.putExtra("new_jing", item.getLatLonPoint().getLongitude());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.mapsearch_search_btn) {
            // Trimmed, so a keyword made only of spaces counts as empty.
            String keyword = keywordET.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                Utils.ShowToast(this, "请输入搜索地点", Toast.LENGTH_SHORT);
                return;
            }
            // Kept in a field so onPoiSearched can dismiss it when the answer arrives.
            holdingDialog = Utils.createLoadingDialog(this);
            holdingDialog.show();
            // The category is left empty, so only the keyword and city narrow the search; no later
            // pages are ever requested.
            PoiSearch.Query query = new PoiSearch.Query(keyword, "", cityName == null ? "" : cityName);
            query.setPageSize(20);
            query.setPageNum(0);
            PoiSearch poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        if (holdingDialog != null) {
            holdingDialog.dismiss();
        }
        // Cleared before the code is checked, so a failed search shows an empty list rather than
        // old results.
        poiList.clear();
        poiNames.clear();
        if (rCode == AMapException.CODE_AMAP_SUCCESS && result != null && result.getPois() != null) {
            for (PoiItem item : result.getPois()) {
                poiList.add(item);
                // The snippet is added on a second line only when present; otherwise the row is
                // just the title.
                poiNames.add(item.getTitle() + (TextUtils.isEmpty(item.getSnippet()) ? "" : "\n" + item.getSnippet()));
            }
        } else {
            Utils.ShowToast(this, "搜索失败", Toast.LENGTH_SHORT);
        }
        // The empty label shows after both a failed search and one with no matches.
        emptyTV.setVisibility(poiList.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {
    }
}
