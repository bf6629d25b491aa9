/*
 * Lists the device's image albums in a grid and returns the one the user taps. It reads thumbnail
 * paths and image rows from MediaStore, groups the images by bucket ID, and hands the buckets to
 * ImageFolderAdapter. A tap finishes the screen with the bucket's position and name as the result,
 * which the caller uses to index its own bucket list.
 */
package com.welnevia.wabutler.ui.activity.main_funtion.shoppromotion;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.adapter.ImageFolderAdapter;
import com.welnevia.wabutler.common.attr.ImageBucket;
import com.welnevia.wabutler.common.attr.ImageItem;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageFileActivity extends BaseActivity {
    private GridView gridView;
    private ImageFolderAdapter folderAdapter;
    private ContentResolver cResolver;
    /**
     * Buckets in bucketList's iteration order. A bucket's position here is the bucket_id sent back
     * to the caller.
     */
    private List<ImageBucket> contentList = new ArrayList<ImageBucket>();
    // 缩略图列表
    private HashMap<String, String> thumbnailList = new HashMap<String, String>();
    // 专辑列表
    private HashMap<String, ImageBucket> bucketList = new HashMap<String, ImageBucket>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagefile);

        initViews();
        setListener();

    }

    private void initViews() {

        gridView = (GridView) findViewById(R.id.imagefile_gv);
        cResolver = getContentResolver();// 获取ContentResolver
        // Fills bucketList. It must run before the copy below and before the adapter is created.
        buildImagesBucketList();

        List<ImageBucket> tmpList = new ArrayList<ImageBucket>();
        for (Map.Entry<String, ImageBucket> entry : bucketList.entrySet()) {
            tmpList.add(entry.getValue());
        }

        // The adapter gets this list itself, so grid positions match indices in contentList.
        contentList.addAll(tmpList);
        folderAdapter = new ImageFolderAdapter(ImageFileActivity.this, contentList);
        gridView.setAdapter(folderAdapter);
    }

    private void setListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // arg2 is the tapped position, returned both as bucket_id and as the index used to
            // read the bucket name.
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent();
                intent.putExtra("bucket_id", arg2);
                intent.putExtra("bucket_name", contentList.get(arg2).bucketName);
                // -1 is the value of Activity.RESULT_OK, which the calling screen checks before it
                // reads the extras.
                ImageFileActivity.this.setResult(-1, intent);
                finish();
            }
        });
    }

    /**
     * 得到图片集
     */
    private void buildImagesBucketList() {
        // Thumbnails must be in thumbnailList before image rows are read, because each ImageItem
        // looks up its thumbnail by image ID.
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
        final Cursor cursor = cResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

        // When there are no image rows, the loop is skipped and no buckets are shown.
        if (cursor.moveToFirst()) {
            int _idIndex = cursor.getColumnIndexOrThrow(_id);
            int nameIndex = cursor.getColumnIndexOrThrow(_display_name);
            int _dataIndex = cursor.getColumnIndexOrThrow(_path);
            int titleIndex = cursor.getColumnIndexOrThrow(name);
            int sizeIndex = cursor.getColumnIndexOrThrow(size);
            int bucketIndex = cursor.getColumnIndexOrThrow(bucket);
            int bucketIDIndex = cursor.getColumnIndexOrThrow(image_id);
            int picasaIndex = cursor.getColumnIndexOrThrow(image_picasa_id);
            int count = cursor.getCount();

            do {
                // 获取图片的ID
                String id = cursor.getString(_idIndex);
                // 获取图片的名称
                String imageName = cursor.getString(nameIndex);
                // 获取图片的路径
                String path = cursor.getString(_dataIndex);
                // 获取图片的标题
                String title = cursor.getString(titleIndex);
                // 获取图片的大小
                String imageSize = cursor.getString(sizeIndex);
                // 获取图片所在相册的名称和ID
                String bucketNameO = cursor.getString(bucketIndex);
                String bucketIDO = cursor.getString(bucketIDIndex);
                String picasaID = cursor.getString(picasaIndex);
                // Rows with the same bucket ID string share one ImageBucket, named from the first
                // row seen for that ID.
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
                // Null when no thumbnail row exists for this image ID.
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
        // Maps each image ID, as a string, to its thumbnail path from MediaStore's thumbnail
        // table.
        String[] projection = {MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA};
        Cursor cursor = cResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);

        if (cursor.moveToFirst()) {
            int _idIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails._ID);
            int image_idIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            do {
                int _id = cursor.getInt(_idIndex);
                int image_id = cursor.getInt(image_idIndex);
                String data = cursor.getString(dataIndex);
                // The string key matches the string form of Media._ID used in
                // buildImagesBucketList.
                thumbnailList.put("" + image_id, data);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

}
