/*
 * Lets the user review images shared into the app, crop each one or add more from a gallery
 * picker, and then hands a list of watch-sized image files to a settings screen. onCreateView
 * resolves the shared URIs on a background HandlerThread, checks them against the watch's image
 * limit, builds 200x200 thumbnails and posts to a main-thread handler that creates the grid
 * adapter. Tapping a thumbnail starts a crop activity whose result onActivityResult records. The
 * Done button then, on another thread, makes a square, circle-masked, EXIF-rotated PNG for each
 * checked image not yet cropped. Several lists indexed by grid position tie thumbnails, source
 * paths, crop state and output files together and are appended in step.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.samsung.accessory.goproviders.sagallery.data.SAGalleryLocalImage;
import com.samsung.accessory.goproviders.sagallery.data.SAGalleryLocalImageList;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsMain;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;
import com.samsung.android.uhm.framework.ui.base.GeneralActivity;
import com.sec.android.crop.common.Utils;
import com.sec.android.crop.util.InterruptableOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyPhotoList extends BaseFragment {

	/**
	 * Host activity captured in onCreateView; used for titles, resources, cache paths, launching
	 * activities for results and finishing.
	 */
	Activity mActivity;
	private String TAG =  MyPhotoList.class.getSimpleName();
	/**
	 * mPhotoFile, mPhotoPath and mListPosition hold the file name, full cache path and grid
	 * position of the current crop; the item click sets them before starting the crop activity and
	 * onActivityResult reads them back, so only one crop can be pending at a time.
	 */
	String mPhotoFile;
	String mPhotoPath;
	private Context mAppContext;
	/**
	 * Output size of produced images in pixels, from the watch's "screen.width" and
	 * "screen.height" feature values; they stay 0 if a feature is missing.
	 */
	public int mResolutionWidth;
	public int mResolutionHeight;
	int mListPosition;
	MyPhotoListAdapter myPhotoListAdapter;

	/**
	 * Images resolved from the shared URIs; cleared and released in onDestroy.
	 */
	ArrayList<SAGalleryLocalImage> localImageList;
	/**
	 * Shared URIs mapped to a flag; onDestroy deletes every URI whose flag is true.
	 */
	private HashMap<Uri, Boolean> mUriHashMap;
	/**
	 * Maximum number of gallery images from "support.moreimages.num"; free slots are this minus
	 * the count SettingsParser reports as already stored.
	 */
	private int mGalleryNum;

	/**
	 * File names, not full paths, of finished images, parallel to mPhotoIndices: entry i belongs
	 * to grid position mPhotoIndices.get(i).
	 */
	private ArrayList<String> mPhotoFileList = new ArrayList<>();
	private ArrayList<Integer> mPhotoIndices = new ArrayList<>();
	/**
	 * Source path for each grid position, appended together with each thumbnail so its index
	 * equals the adapter position.
	 */
	private ArrayList<String> mLocalImagePath = new ArrayList<>();

	/**
	 * Pairs a source path with whether it came back from the crop screen (true) or was only loaded
	 * (false).
	 */
	static class CroppedStatus{
		String path;
		boolean status;

		CroppedStatus(String path, boolean status) {
			this.path = path;
			this.status = status;
		}
	}

	//just to differentiate from the images that are already cropped
	private ArrayList<CroppedStatus> croppedStatus = new ArrayList<>();


	/**
	 * Request codes that let onActivityResult tell crop results from gallery picker results.
	 */
	private final int CROP_IMAGE = 24;
	private final int SELECT_GALLERY_IMAGE = 25;

	/**
	 * Set when Done is accepted, so further presses are ignored while the background job runs.
	 */
	boolean mDone = false;

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_myphoto_list, container, false);
		mActivity = getActivity();
		//Todo need to check on this to remain globally which may create leaks
		mAppContext = mActivity.getApplicationContext();

		final GridView gridView =  rootView.findViewById(R.id.imageGrid);

		final Intent data = mActivity.getIntent();

		final ArrayList<BitmapDrawable> bitmaps = new ArrayList<>();
		// Without clip data there is nothing to list, so the view is returned with an empty grid
		// and no worker thread is started.
		if (data == null || data.getClipData() == null){
			return rootView;
		}

		// creates thread to get image from share data.
		HandlerThread ht = new HandlerThread("MyHandlerThread");
		ht.start();

		// Created without a looper argument while onCreateView runs on the main thread, so
		// handleMessage runs there and may touch the GridView. It builds the adapter from the
		// thumbnails the worker filled; until it runs, both bottom buttons ignore clicks.
		final Handler mUIHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				myPhotoListAdapter = new MyPhotoListAdapter(bitmaps, mActivity);
				// The initial title is the number of loaded thumbnails over the adapter count,
				// e.g. "3/3".
				checkedCountChnaged(bitmaps.size());
				myPhotoListAdapter.setCheckedCountListerner(MyPhotoList.this);
				gridView.setAdapter(myPhotoListAdapter);

				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

						// Target name, cache path and position go into fields, because
						// onActivityResult needs them once the crop activity returns.
						mPhotoFile = getNewGalleryFileName();
						mListPosition = position;
						mPhotoPath = mActivity.getExternalCacheDir() + "/" + mPhotoFile;
						WFLog.d(TAG, "REQUEST_CODE_GALLERY - mPhotoFile : " +
								"  mPhotoPath : " + mPhotoPath);

						final Uri outUri = Uri.fromFile(new File(mPhotoPath));
						final Intent intent = new Intent("com.android.gearmanager.action.CROP");

						// Turns the source path back into a URI for the crop activity; a null
						// result means the image cannot be opened this way, so the screen shows a
						// toast and closes.
						Uri uri = WatchfaceUtils.makeImageNewUri(mLocalImagePath.get(position), mActivity);

						if (uri == null) {
							WFLog.e(TAG, "uri = null!!! image might not be from the device!");
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// must run on the main thread
									Toast.makeText(mActivity, R.string.myphoto_image_no_share_data, Toast.LENGTH_LONG).show();
									mActivity.finish();
								}
							});

							return;
						}

						intent.setDataAndType(uri, "image/*");

						// Output size and aspect both equal the watch resolution, so a 360 by 360
						// watch gets a 1:1 crop written at 360 by 360 to outUri.
						intent.putExtra("outputX", mResolutionWidth);
						intent.putExtra("outputY", mResolutionHeight);
						intent.putExtra("aspectX", mResolutionWidth);
						intent.putExtra("aspectY", mResolutionHeight);
						intent.putExtra("scale", true);
						intent.putExtra("output", outUri);
						startActivityForResult(intent, CROP_IMAGE);
					}
				});
			}
		};

		// creates object of additional handler to run in the handler thread.
		Handler handler1 = new Handler(ht.getLooper()){
			@Override
			public void handleMessage(final Message msg) {
				WFLog.d(TAG, "handleMessage " + msg.what + " in " + Thread.currentThread());

				mUriHashMap = WatchfaceUtils.getUriListFromData(data, mAppContext);

				localImageList = new ArrayList<SAGalleryLocalImage>();

				// URIs that do not resolve to a local image are skipped, so the list can be
				// shorter than the map.
				for (Map.Entry<Uri, Boolean> entry : mUriHashMap.entrySet()) {
					SAGalleryLocalImage saGalleryLocalImage = SAGalleryLocalImageList.getUritoLocalImageList(mAppContext, entry.getKey());
					if(saGalleryLocalImage!=null) {
						localImageList.add(saGalleryLocalImage);
					}
					WFLog.d(TAG, "saGalleryLocalImage:" + saGalleryLocalImage);
				}

				// If nothing resolved, the worker thread is stopped and the activity closes with a
				// toast posted to the UI thread.
				if (localImageList == null || localImageList.size() <= 0) {
					WFLog.e(TAG, "localImage List null or empty");
					ht.quitSafely();
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// must run on the main thread
							Toast.makeText(mActivity, R.string.myphoto_image_no_share_data, Toast.LENGTH_LONG).show();
							mActivity.finish();
						}
					});
					return;
				}
				// Must run before the limit check and before any crop, so mGalleryNum and the
				// resolution are known.
				setWallpapersFeature();

				int GalleryImageCount = SettingsParser.getGalleryImageCount(mActivity);
				WFLog.d(TAG, "GalleryImageCount:" + GalleryImageCount);

				// Rejects the whole share when it exceeds the free slots. Example: a limit of 20
				// with 17 already stored leaves 3, so sharing 4 images closes the screen with the
				// limit message.
				if (localImageList != null &&
						localImageList.size() > (mGalleryNum - GalleryImageCount)) {
					ht.quitSafely();
					String toastText = mAppContext.getResources().getQuantityString(R.plurals.home_bg_max_more_image_toast2_identifier, mGalleryNum, mGalleryNum);
					// On Android S and above the activity finishes when the snackbar is dismissed;
					// below that it shows a toast and finishes at once.
					if (WatchfaceUtils.isAndroidSorAbove()) {
						Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), toastText, Snackbar.LENGTH_SHORT)

								.addCallback(new Snackbar.Callback() {
									@Override
									public void onDismissed(Snackbar transientBottomBar, int event) {
										WFLog.d(TAG,"Snackbar onDismissed ---- MyPhotoList");
										getActivity().finish();
									}
								});
						snackbar.show();
					} else {
						Toast.makeText(getActivity(), toastText, Toast.LENGTH_SHORT).show();

						getActivity().finish();
						return;
					}

					return;
				}
				// Images that fail to decode get no thumbnail and are left out of all three lists,
				// which keeps bitmaps, mLocalImagePath and croppedStatus indexed alike.
				for (SAGalleryLocalImage saGalleryLocalImage : localImageList) {
					WFLog.d("MyPhotoList", saGalleryLocalImage.path);
					BitmapDrawable thumbnail = getThumbnail(saGalleryLocalImage.path);
					if (thumbnail == null) {
						continue;
					}
					bitmaps.add(thumbnail);
					mLocalImagePath.add(saGalleryLocalImage.path);
					croppedStatus.add(new CroppedStatus(saGalleryLocalImage.path, false));
				}

				// send message to handler.
				mUIHandler.sendEmptyMessage(1);
				ht.quitSafely();
				WFLog.d(TAG, "quitSafely");
			}
		};

		SetupwizardBottomLayout wizardBottomLayout = rootView.findViewById(R.id.layout_bottom_button);
		// Button 0 opens the gallery picker to add more images; the log call records the current
		// checked count.
		wizardBottomLayout.setOnClickButtonListener(0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (myPhotoListAdapter == null) {
					return;
				}

				SALogUtil.insertSALog("164", 1640L,"Add Image", String.valueOf(myPhotoListAdapter.getCheckedCount()));

				onClickGalleryButton();
			}
		});

		wizardBottomLayout.setOnClickButtonListener(1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myPhotoListAdapter == null || mDone) {
					return;
				}

				SALogUtil.insertSALog("164", 1641L, "Done");

				int checkCount = 0;
				//First check if the action can be performed based on number of checked items
				for (int i=0;i<myPhotoListAdapter.getCount();i++) {
					if (myPhotoListAdapter.isChecked(i)) {
						checkCount++;
						if (checkCount > mGalleryNum) {
							String toastTextMax = mAppContext.getResources().getQuantityString(R.plurals.home_bg_max_more_image_toast2_identifier, mGalleryNum, mGalleryNum);
							WatchfaceUtils.showMessage(getActivity(), toastTextMax);
							return;
						}
					}
				}

				// Drops crop results whose grid item is unchecked; i and counter step back after
				// each removal so the element that shifts into slot i is not skipped.
				int counter = mPhotoFileList.size();
				for (int i = 0; i < counter; i++) {
					//find out items to eliminate from file list
					if (!myPhotoListAdapter.isChecked(mPhotoIndices.get(i))) {
						mPhotoFileList.remove(i);
						mPhotoIndices.remove(i);
						i--;
						counter--;
					}
				}

				mDone = true;
				// Full-size decoding and PNG writing run on a plain thread; afterwards it opens
				// the settings screen and finishes the activity.
				new Thread() {
					public void run() {
						int count = 0;
						// count tracks the grid position of each uncropped entry, since loading
						// and gallery adds append one false entry per thumbnail in order; entries
						// added by crop results are true and do not advance it.
						for (CroppedStatus status : croppedStatus) {
							if (!status.status) {
								// Checked items without a crop result get a default image written
								// to the cache; its name is kept only if the file was actually
								// produced.
								if (myPhotoListAdapter.isChecked(count) && !mPhotoIndices.contains(count)) {
									mPhotoFile = getNewGalleryFileName();
									mListPosition = count;
									mPhotoPath = mActivity.getExternalCacheDir() + "/" + mPhotoFile;
									WFLog.d(TAG, "REQUEST_CODE_GALLERY - mPhotoFile : " +
											"  mPhotoPath : " + mPhotoPath);

									Uri outUri = Uri.fromFile(new File(mPhotoPath));
									getDefaultBitmapImage(status.path, outUri);
									if (new File(mPhotoPath).exists()) {
										mPhotoFileList.add(mPhotoFile);
										mPhotoIndices.add(mListPosition);
									}
								}
								count++;
							}
						}
						mDone = true;

						Navigator.startSecondLvlFragment(mAppContext, SettingsMain.class, new Navigator.IntentHandler() {
							@Override
							public void addDataToIntent(Intent intent) {
								intent.putExtra("AppName", "My Photo+");
								intent.putExtra("PackageName", "com.samsung.watchface-renaissance-u1");
								intent.putExtra("SettingFile", ClockUtils.getGMDeviceFolderFullPath(mAppContext) + "com.samsung.watchface-renaissance-u1_settings.xml");
								intent.putExtra("ImageFileName", ClockUtils.getGMDeviceFolderFullPath(mAppContext) + "com.samsung.watchface-renaissance-u1.png");
								intent.putExtra("ShowStatus", true);
								intent.putExtra("PreloadStatus", true);
								intent.putExtra("IsFromClocks", true);
								intent.putExtra("fromPhotoList", true);
								// The list carries bare file names under the external cache
								// directory, not full paths.
								intent.putExtra("photoList", mPhotoFileList);
							}
						}, true);

						getActivity().finish();
					}
				}.start();

			}
		});

		handler1.sendEmptyMessage(1);

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		WFLog.i(TAG, "onStart");
		// Before loading finishes the adapter is null and an empty title is used; otherwise the
		// title is checked over total, e.g. "2/5".
		initActionBar(myPhotoListAdapter != null ? myPhotoListAdapter.getCheckedCount() + "/" + myPhotoListAdapter.getCount() : "");
	}

	/**
	 * Builds a name from a fixed prefix and the current time in milliseconds, with no extension;
	 * callers place the file under the external cache directory.
	 */
	private String getNewGalleryFileName() {
		long newIndex = System.currentTimeMillis();
		WFLog.i(TAG, "getNewGalleryFileName() - newIndex : " + newIndex);
		return "extended_wallpaper_" + newIndex;
	}

	/**
	 * Sets the same "count/total" text on the extended action bar, the support action bar and the
	 * activity title; mActivity must be a GeneralActivity and the adapter must already exist.
	 */
	public void checkedCountChnaged(final int count) {
		String title = count + "/" + myPhotoListAdapter.getCount();
		GeneralActivity activity = (GeneralActivity) mActivity;
		activity.getExtendedActionBar().setTitle(title);
		activity.getSupportActionBar().setTitle(title);
		mActivity.setTitle(title);
	}


	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		WFLog.i(TAG, "onActivityResult() requestCode : " + requestCode + " resultCode : " + resultCode);

		// handle results of the crop screen and the gallery picker
		switch(requestCode) {
		case CROP_IMAGE:
			// A cancelled crop leaves every list unchanged.
			if (resultCode == Activity.RESULT_OK) {

				// Appends a true entry rather than replacing the false entry for this path, so
				// croppedStatus grows past the grid size.
				croppedStatus.add(new CroppedStatus(mLocalImagePath.get(mListPosition), true));

				// Cropping the same position again replaces its file name instead of adding a
				// second one.
				if (mPhotoIndices.contains(mListPosition)) {
					mPhotoFileList.set(mPhotoIndices.indexOf(mListPosition), mPhotoFile);
				} else {
					mPhotoFileList.add(mPhotoFile);
					mPhotoIndices.add(mListPosition);
				}
				// Reloads the thumbnail from the new crop output so the grid shows the cropped
				// image.
				myPhotoListAdapter.setImage(mListPosition, getThumbnail(mPhotoPath));

			}
			break;

		case SELECT_GALLERY_IMAGE:

			if (resultCode == Activity.RESULT_OK) {
				if (data != null && data.getData() != null) {
					int galleryImageCount = SettingsParser.getGalleryImageCount(mActivity);

					// Capacity check before reading the picks: with mGalleryNum 20, 15 stored and
					// 5 in the grid, 6 > 5, so nothing is added.
					if (myPhotoListAdapter != null &&
							((myPhotoListAdapter.getCount() + 1) > (mGalleryNum - galleryImageCount))) {
						String toastTextMax = mAppContext.getResources()
								.getQuantityString(R.plurals.home_bg_max_more_image_toast2_identifier, mGalleryNum, mGalleryNum);
						WatchfaceUtils.showMessage(getActivity(), toastTextMax);
						return;
					}

					for (SAGalleryLocalImage saGalleryLocalImage :
							SAGalleryLocalImageList.getLocalImageList(getActivity(), data)) {
						WFLog.d("MyPhotoList", saGalleryLocalImage.path);
						BitmapDrawable bitmapDrawable = getThumbnail(saGalleryLocalImage.path);
						// Repeated for each picked image because the grid grows inside the loop;
						// the first image that would overflow shows the message and ends the loop,
						// keeping those already added.
						if (myPhotoListAdapter != null &&
								((myPhotoListAdapter.getCount() + 1) > (mGalleryNum - galleryImageCount))) {
							WatchfaceUtils.showMessage(getActivity(), mAppContext.getResources()
									.getQuantityString(R.plurals.home_bg_max_more_image_toast2_identifier, mGalleryNum, mGalleryNum));
							break;
						}
						// Images that fail to decode are skipped; otherwise the thumbnail, path
						// and a false crop entry are appended together to keep indices aligned.
						if (bitmapDrawable != null && myPhotoListAdapter != null) {
							myPhotoListAdapter.addImage(bitmapDrawable);
							mLocalImagePath.add(saGalleryLocalImage.path);
							croppedStatus.add(new CroppedStatus(saGalleryLocalImage.path, false));
						}
					}
				}
			}

			break;
		}
	}


	/**
	 * Reads three watch feature strings for the current device; a missing value leaves its field
	 * unchanged, and a non-numeric one makes Integer.valueOf throw NumberFormatException.
	 */
	private void setWallpapersFeature() {
		String deviceID = HostManagerUtils.getCurrentDeviceID(mActivity);
		WFLog.i(TAG, "setWallpapersFeature()");
		String resolution_width = Utilities.getSupportFeatureWearable(deviceID, "screen.width");

		if (null != resolution_width)
			mResolutionWidth = (Integer.valueOf(resolution_width));

		String resolution_height = Utilities.getSupportFeatureWearable(deviceID, "screen.height");
		if (null != resolution_height)
			mResolutionHeight = (Integer.valueOf(resolution_height));

		String galleryNum = Utilities.getSupportFeatureWearable(deviceID, "support.moreimages.num");
		if (null != galleryNum)
			mGalleryNum = (Integer.valueOf(galleryNum));

		WFLog.d(TAG, "mResolutionWidth : " + mResolutionWidth + ", mResolutionHeight : " + mResolutionHeight +
				"mGalleryNum:" + mGalleryNum);
	}


	public void onClickGalleryButton() {
		WFLog.d(TAG, "launchGallery()");
		// Multi-select image pick; when the device check passes, the intent is pinned to one
		// gallery package and limited to local content. A failure to start, such as no matching
		// activity, is only logged.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		intent.setType("image/*");
		if (SharedCommonUtils.isSamsungDevice()) {
			intent.setPackage("com.sec.android.gallery3d");
			intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
		}
		try {
			WFLog.d(TAG, "launchGallery() starting activity");
			startActivityForResult(intent, SELECT_GALLERY_IMAGE);
		} catch (Exception e) {
			WFLog.d(TAG, "launchGallery() exception e:" + e);
		}
	}



	/**
	 * Decodes the file at full size in ARGB_8888 and returns null, after logging, when decoding
	 * fails.
	 */
	public BitmapDrawable getBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap resultBitmap = BitmapFactory.decodeFile(filePath, options);
		BitmapDrawable bitmapDrawable = null;

		if (resultBitmap != null) {
			bitmapDrawable = new BitmapDrawable(resultBitmap);
		} else {
			WFLog.e(TAG, "background file DOES NOT EXIST - " + filePath);
		}
		return bitmapDrawable;
	}

	/**
	 * Order matters. The square crop scales to the watch resolution, the circular mask is applied
	 * to that square, and EXIF rotation comes last. Any exception, including a null from
	 * getBitmap, is printed and leaves no output file.
	 */
	private void getDefaultBitmapImage(  String path, Uri uri) {
		try {
			Bitmap decodedImage = getBitmap(path).getBitmap();
			Bitmap croppedImage = decodedImage;
			croppedImage = getSquareCroppedImage(croppedImage);
			croppedImage = getCircularCroppedBitmap(croppedImage);
			croppedImage = rotateImageIfRequired(croppedImage, path);
			// A successful save returns early; every other outcome falls through to delete the
			// possibly partial file, so the Done thread's exists() check rejects it.
			if (saveBitmapToUri(croppedImage, uri)) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		new File(uri.getPath()).delete();
	}

	/**
	 * Returns null for undecodable files, which callers use to skip the image. extractThumbnail
	 * scales and centre-crops to exactly 200x200, and EXIF rotation is then applied to that small
	 * bitmap.
	 */
	private BitmapDrawable getThumbnail(String filePath) {
		// Get 200x200 thumbnail from the image
		final Bitmap decodeFile = BitmapFactory.decodeFile(filePath);
		if (decodeFile == null) {
			return null;
		}
		Bitmap bitmap = ThumbnailUtils.extractThumbnail(decodeFile, 200, 200);
		WFLog.d(TAG, "cropimagesize:"+bitmap.getByteCount());
		return new BitmapDrawable(mActivity.getResources(), rotateImageIfRequired(bitmap, filePath));
	}

	private Bitmap rotateImageIfRequired(Bitmap img, String path) {
		Bitmap result = img;
		ExifInterface ei = null;
		InputStream is = null;
		try {
			File file1 = new File(path);
			is = new FileInputStream(file1);
			// Above API 23 the EXIF data is read from the open stream; otherwise from the path,
			// with the stream opened but not read.
			if (Build.VERSION.SDK_INT > 23) {
				ei = new ExifInterface(is);
			} else {
				ei = new ExifInterface(path);
			}
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			// Only the three rotation values change the image; normal, flipped or unknown
			// orientations return img unchanged, as does any exception.
			switch(orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					result = rotateImage(img, 90);
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					result = rotateImage(img, 180);
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					result = rotateImage(img, 270);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Rotates with filtering; createBitmap sizes the result to fit, so 90 or 270 swaps width and
	 * height. The source is recycled, so callers must not use it afterwards.
	 */
	private Bitmap rotateImage(Bitmap source, int angle) {
		Bitmap retVal;

		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		retVal = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
		source.recycle();
		return retVal;
	}

	private Bitmap getSquareCroppedImage(Bitmap source) {
		if (source == null) return null;
		Bitmap squareCropImage = null;
		try {

			Rect src = null;
			Rect dst = null;

			int w = source.getWidth();
			int h = source.getHeight();
			int offset;

			// For 4000x3000 the offset is 500 and the centred 3000x3000 from x 500 is kept; for
			// portrait input (w - h) is negative and abs gives the same offset on y. Square input
			// leaves src null, so the whole bitmap is drawn.
			offset = Math.abs((w - h) / 2);

			if (w < h) {
				src = new Rect(0, 0, w, w);
				source = Bitmap.createBitmap(source, 0, offset, w, w);
			} else if (h < w) {
				src = new Rect(0, 0, h, h);
				source = Bitmap.createBitmap(source, offset, 0, h, h);
			}

			// The destination covers the whole output, so the square is stretched if width and
			// height differ. Any exception leaves the result null.
			dst = new Rect(0, 0, mResolutionWidth, mResolutionHeight);

			squareCropImage = Bitmap.createBitmap(
					mResolutionWidth, mResolutionHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(squareCropImage);

			canvas.drawBitmap(source, src, dst, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return squareCropImage;
	}

	private Bitmap getCircularCroppedBitmap(Bitmap bitmap) {
		if (bitmap == null) return null;
		Bitmap output = null;
		try {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(output);
			final Path path = new Path();
			// The centre uses (size - 1) / 2 and the radius half the shorter side; at 360x360 that
			// is centre 179.5, radius 180. Pixels outside the circle stay transparent.
			path.addCircle(((float) width - 1) / 2, ((float) height - 1) / 2,
					(Math.min(width, height)) / 2f, Path.Direction.CCW);
			canvas.clipPath(path);
			canvas.drawBitmap(bitmap, 0, 0, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return output;
	}

	/**
	 * Opens the URI through the content resolver and returns false if it cannot be opened or
	 * compression fails. PNG is lossless, so quality 100 has no effect. Both streams are closed in
	 * finally blocks, the wrapper first.
	 */
	private boolean saveBitmapToUri(Bitmap result, Uri uri) {
		OutputStream outputStream;
		try {
			outputStream = mActivity.getContentResolver().openOutputStream(uri);
		} catch (FileNotFoundException ex) {
			WFLog.e(TAG, "cannot write output");
			ex.printStackTrace();
			return false;
		}

		try {
			InterruptableOutputStream imageOut = new InterruptableOutputStream(outputStream);
			try {
				if (!result.compress(Bitmap.CompressFormat.PNG, 100, imageOut)) {
					WFLog.e(TAG, "Bitmap write error!");
					return false;
				}
			} finally {
				Utils.closeSilently(imageOut);
			}
		} finally {
			Utils.closeSilently(outputStream);
		}

		return true;
	}

	@Override
	public void onDestroy() {

		WFLog.d(TAG, "onDestroy");

		// Deletes each shared URI flagged true, leaves the others, then drops the map and the
		// resolved image list.
		if (mUriHashMap != null) {
			for (Map.Entry<Uri, Boolean> entry : mUriHashMap.entrySet()) {
				if (entry.getValue()) {
					mAppContext.getContentResolver().delete(entry.getKey(), null, null);
				}
			}
			mUriHashMap.clear();
			mUriHashMap = null;
		}

		if (localImageList != null) {
			localImageList.clear();
			localImageList = null;
		}

		super.onDestroy();
	}

}
