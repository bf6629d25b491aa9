/*
 * Lets the user pick photos from the device's external image store, showing one album at a time in
 * a grid and counting the picks against a shared limit. On creation it reads thumbnail paths and
 * then every image row from MediaStore, groups the images by bucket ID, and shows the bucket with
 * the most images. Picks build up in PicListTools.tempSelectedList and are added to
 * PicListTools.picSelectedList only when the done button is pressed. The title bar's right button
 * opens ImageFileActivity, and the bucket index it returns switches the grid to that album and
 * clears the pending picks.
 */
package com.welnevia.wabutler.ui.activity.main_funtion.shoppromotion;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.adapter.AlbumGridViewAdapter;
import com.welnevia.wabutler.common.attr.ImageBucket;
import com.welnevia.wabutler.common.attr.ImageItem;
import com.welnevia.wabutler.common.util.PicListTools;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.view.NavigationBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 此类表示相册中的照片选择界面的可选照片列表
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Cap on the total number of photos, counting both those already in picSelectedList and those
     * picked on this screen.
     */
    public static final int max_num = 9;
    /**
     * Images of the album now shown. The adapter holds this same list, so it is changed in place
     * and then the adapter is notified; it is never reassigned.
     */
    private ArrayList<ImageItem> dataList = new ArrayList<ImageItem>();
    private GridView gridView;
    private AlbumGridViewAdapter gridImageAdapter;
    private Button okButton;
    private NavigationBar titlebar;
    private ContentResolver cResolver;
    /**
     * Buckets in bucketList's iteration order. The bucket_id index returned by ImageFileActivity
     * is looked up in this list.
     */
    private List<ImageBucket> contentList = new ArrayList<ImageBucket>();
    // 缩略图列表
    private HashMap<String, String> thumbnailList = new HashMap<String, String>();
    // 专辑列表
    private HashMap<String, ImageBucket> bucketList = new HashMap<String, ImageBucket>();
    /**
     * Picks left for this pass: max_num minus the number already in picSelectedList.
     */
    private int remainNum;// 还可以选择照片数

    /**
     * initViews must run first, because it creates the adapter and finds okButton, which
     * initListener and isShowOkBt then use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_camera_album);

        initViews();
        initListener();
        isShowOkBt();
    }

    private void initViews() {
        gridView = (GridView) findViewById(R.id.myGrid);
        okButton = (Button) findViewById(R.id.ok_button);

        titlebar = findViewById(R.id.selectphone_title);

        titlebar.getRightBtn().setVisibility(View.VISIBLE);
        titlebar.getRightBtn().setText("相册");
        titlebar.getRightBtn().setOnClickListener(this);


        cResolver = getContentResolver();// 获取ContentResolver
        // Fills bucketList, which the loop below copies into contentList.
        buildImagesBucketList();
        List<ImageBucket> tmpList = new ArrayList<ImageBucket>();
        for (Map.Entry<String, ImageBucket> entry : bucketList.entrySet()) {
            tmpList.add(entry.getValue());
        }
        contentList.addAll(tmpList);
        // 默认显示图片最多的相册
        for (ImageBucket ic : contentList) {
            if (ic.imageList.size() > dataList.size()) {
                dataList.clear();
                dataList.addAll(ic.imageList);
            }
        }
        // Reverses the cursor order, so the last row read for this album is shown first.
        Collections.reverse(dataList);
        gridImageAdapter = new AlbumGridViewAdapter(AlbumActivity.this, dataList);
        gridView.setAdapter(gridImageAdapter);

        // Example: with 3 photos already in picSelectedList, remainNum is 9 - 3 = 6 and the button
        // reads "完成(0/6)".
        remainNum = AlbumActivity.max_num - PicListTools.picSelectedList.size();
        okButton.setText("完成(" + PicListTools.tempSelectedList.size() + "/" + remainNum + ")");
    }


    private void initListener() {

        gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {

            // Each tap on a cell reports its toggle, its position in dataList, its new checked
            // state and the badge view that marks a pick.
            @Override
            public void onItemClick(final ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt) {
                // At the limit no new pick is allowed. The cell is forced unchecked, and if the
                // image was already picked this tap removes it. Otherwise a toast says the limit
                // is reached.
                if (PicListTools.tempSelectedList.size() >= remainNum) {
                    toggleButton.setChecked(false);
                    chooseBt.setVisibility(View.GONE);
                    if (!removeOneData(dataList.get(position))) {
                        Toast.makeText(AlbumActivity.this, "超出可选图片张数", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                // Under the limit, the checked state decides whether the image is added to or
                // removed from the pending picks.
                if (isChecked) {
                    chooseBt.setVisibility(View.VISIBLE);
                    PicListTools.tempSelectedList.add(dataList.get(position));
                } else {
                    chooseBt.setVisibility(View.GONE);
                    PicListTools.tempSelectedList.remove(dataList.get(position));
                }
                isShowOkBt();
            }
        });

        okButton.setOnClickListener(this);
    }

    /**
     * 取消已选的图片，
     */
    private boolean removeOneData(ImageItem imageItem) {
        // Returns true only when the image was among the pending picks and has been removed. In
        // that case it also refreshes the count on the done button.
        if (PicListTools.tempSelectedList.contains(imageItem)) {
            PicListTools.tempSelectedList.remove(imageItem);
            okButton.setText("完成(" + PicListTools.tempSelectedList.size() + "/" + remainNum + ")");
            return true;
        } else {
            return false;
        }

    }

    /**
     * Shows "picked/remainNum" on the done button and enables it only when at least one image is
     * picked.
     */
    private void isShowOkBt() {
        if (PicListTools.tempSelectedList.size() > 0) {
            okButton.setText("完成(" + PicListTools.tempSelectedList.size() + "/" + remainNum + ")");
            okButton.setEnabled(true);
        } else {
            okButton.setText("完成(" + PicListTools.tempSelectedList.size() + "/" + remainNum + ")");
            okButton.setEnabled(false);
        }
    }

    /**
     * Quick repeat taps are dropped, so a double tap cannot open two album pickers or add the
     * picks twice.
     */
    @Override
    public void onClick(View view) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.nav_right_btn:
                // Request code 0 is the code onActivityResult checks for.
                Intent intent = new Intent(AlbumActivity.this, ImageFileActivity.class);
                startActivityForResult(intent, 0);
                break;

            case R.id.ok_button:
                // Pending picks are added to the shared list only here; leaving the screen any
                // other way drops them.
                PicListTools.picSelectedList.addAll(PicListTools.tempSelectedList);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs only when ImageFileActivity returns a result for request 0.
        if (resultCode == RESULT_OK && requestCode == 0) {
            String bucketName = data.getStringExtra("bucket_name");
            if (!TextUtils.isEmpty(bucketName)) {
                titlebar.getTitle().setText(bucketName);
            }
            dataList.clear();
            // bucket_id is a position in ImageFileActivity's list, and 0 is used if it is missing.
            // It indexes this activity's contentList, so both lists must hold the buckets in the
            // same order.
            int bucketID = data.getIntExtra("bucket_id", 0);
            dataList.addAll(contentList.get(bucketID).imageList);
            Collections.reverse(dataList);
            gridImageAdapter.notifyDataSetChanged();
            // Picks made in the previous album are dropped, and the limit is recomputed from
            // picSelectedList.
            PicListTools.tempSelectedList.clear();
            remainNum = AlbumActivity.max_num - PicListTools.picSelectedList.size();
            isShowOkBt();
        }
    }

    @Override
    protected void onRestart() {
        // Refreshes the done button when the screen comes back to the front.
        isShowOkBt();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Clears only the pending picks; picSelectedList keeps what was confirmed.
        PicListTools.tempSelectedList.clear();
        super.onDestroy();
    }

    /**
     * 得到图片集
     */
    private void buildImagesBucketList() {
        // Thumbnails are loaded first, because each ImageItem built below looks up its thumbnail
        // path in thumbnailList.
        getThumbnail();
        final String _id = MediaStore.Images.Media._ID;
        final String image_id = MediaStore.Images.Media.BUCKET_ID;
        final String image_picasa_id = MediaStore.Images.Media.PICASA_ID;
        final String _path = MediaStore.Images.Media.DATA;
        final String _display_name = MediaStore.Images.Media.DISPLAY_NAME;
        final String name = MediaStore.Images.Media.TITLE;
        final String size = MediaStore.Images.Media.SIZE;
        final String bucket = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
        String[] projection = new String[]{_id, image_id, image_picasa_id, _path, _display_name, name, size, bucket};
        // 得到一个游标
        final Cursor cursor = cResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
                null, null);

        // An empty cursor skips the loop and leaves bucketList empty.
        if (cursor.moveToFirst()) {
            int _idIndex = cursor.getColumnIndexOrThrow(_id);
            int _dataIndex = cursor.getColumnIndexOrThrow(_path);
            int bucketIndex = cursor.getColumnIndexOrThrow(bucket);
            int bucketIDIndex = cursor.getColumnIndexOrThrow(image_id);

            do {
                // 获取图片的ID
                String id = cursor.getString(_idIndex);
                // 获取图片的路径
                String path = cursor.getString(_dataIndex);

                // 获取图片所在相册的名称和ID
                String bucketNameO = cursor.getString(bucketIndex);
                String bucketIDO = cursor.getString(bucketIDIndex);
                // Images are grouped by bucket ID. A bucket's name is taken from the first row
                // seen with that ID.
                ImageBucket imageBucket = bucketList.get(bucketIDO);
                if (imageBucket == null) {
                    imageBucket = new ImageBucket();
                    bucketList.put(bucketIDO, imageBucket);
                    imageBucket.imageList = new ArrayList<ImageItem>();
                    imageBucket.bucketName = bucketNameO;
                }
                imageBucket.count++;
                ImageItem imageItem = new ImageItem();
                imageItem.imageId = id;
                imageItem.imagePath = path;
                // Stays null when MediaStore has no thumbnail row for this image ID.
                imageItem.thumbnailPath = thumbnailList.get(id);
                imageBucket.imageList.add(imageItem);

            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * 得到缩略图
     */
    private void getThumbnail() {
        // Builds a map from image ID to thumbnail file path, read from MediaStore's thumbnail
        // table.
        String[] projection = {MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA};
        Cursor cursor = cResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);

        if (cursor.moveToFirst()) {
            int image_idIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            do {
                int image_id = cursor.getInt(image_idIndex);
                String data = cursor.getString(dataIndex);
                // The ID is stored as a string so it matches the string read from Media._ID when
                // the image items are built.
                thumbnailList.put("" + image_id, data);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }
}
