/*
 * Public, mutable group of ImageItem entries under a bucket name.
 */
package com.welnevia.wabutler.common.attr;

import java.util.ArrayList;

public class ImageBucket
{
	public int count = 0;
	public String bucketName;
	public ArrayList<ImageItem> imageList;
}
