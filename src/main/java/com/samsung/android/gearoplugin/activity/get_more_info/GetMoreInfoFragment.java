/*
 * Shows a paged tour of watch features in an auto-scroll pager, with previous and next arrows and
 * a "current / total" page counter. onViewCreated reads which features the connected device
 * supports, setFragmentPriority gives each supported page the next position and adds it to the
 * adapter in a fixed order, and only then does initViewPager wire the arrows and the page-change
 * listener, which read the positions and page count that setFragmentPriority stored. On each page
 * change the listener starts the video of the selected page and stops the videos of all other
 * pages. Pressing Next on the last page finishes the host activity.
 */
package com.samsung.android.gearoplugin.activity.get_more_info;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.tutorial.HMTipsFragment;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.AutoScrollViewPager;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;
import com.samsung.android.uhm.framework.ui.base.GeneralActivity;

import java.util.ArrayList;
import java.util.List;

public class GetMoreInfoFragment extends BaseFragment {
	private static final String TAG = GetMoreInfoFragment.class.getSimpleName();
	private ImageButton mNext,mPrevious;
    private TextView txtPageCount;
	/**
	 * Page fragments are kept as fields so the page-change listener can call startVideo and
	 * stopVideoPlay on each of them, including pages never added to the adapter.
	 */
	private GetMoreAboutTouchBezelFragment touchBezel = GetMoreAboutTouchBezelFragment.getInstance();
	public GetMoreAboutBixbyFragment bixby = GetMoreAboutBixbyFragment.getInstance();
	private GetMoreAboutDistractionsFragment theaterMode = GetMoreAboutDistractionsFragment.getInstance();
	public GetMoreAboutWatchFaceFragment watchface = GetMoreAboutWatchFaceFragment.getInstance();
	public GetMoreAboutSleepFragment sleep = GetMoreAboutSleepFragment.getInstance();
	private GetMoreAboutOngoingIconFragment ongoingIcon = GetMoreAboutOngoingIconFragment.getInstance();
	private GetMoreAboutEarsetFragment earset = GetMoreAboutEarsetFragment.getInstance();
	private GetMoreAboutScrollCaptureFragment scrollCaptureFragment = GetMoreAboutScrollCaptureFragment.getInstance();

	/**
	 * Touch bezel and distraction mode default to false and stay false when the advanced features
	 * are null or their getters throw; isSupportBixby has no default and is assigned in
	 * onViewCreated before setFragmentPriority reads it.
	 */
	private Boolean isSupportDistractionMode = false;
	private Boolean isSupportBixby;
	private Boolean isSupportTouchBezel = false;
	private  Boolean isgearG;
	private AutoScrollViewPager mViewPager;
	private TutorialPagerAdapter mTutorialPagerAdapter;
	/**
	 * Static, so it is shared by every instance of this fragment and overwritten on each run of
	 * setFragmentPriority.
	 */
	private static int NUM_OF_PAGES;
	/**
	 * Each id holds the pager position of its page, or a value of 9 or more when the page is not
	 * shown; eight pages at most give positions 0 to 7, so an unused id never matches a real
	 * position.
	 */
	private int FRAGMENT_ID_TOUCH_BEZEL;
	private int FRAGMENT_ID_BIXBY;
	private int FRAGMENT_ID_DISTRACTIONS;
	private int FRAGMENT_ID_WATCH_FACE;
	private int FRAGMENT_ID_TRACK_SLEEP;
	private int FRAGMENT_ID_EARSET;
	private int FRAGMENT_ID_ONGOING_ICON;
	private int FRAGMENT_ID_SCROLL_CAPTURE;
	/**
	 * Follows the pager only through onPageSelected; the Previous button relies on it instead of
	 * asking the pager.
	 */
	private int mCurrentPosition =0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Theming runs only while attached to an activity, and the casts expect that activity to
		// be a GeneralActivity.
		if(getActivity() != null) {
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.get_more_info_theme_color)));
			((GeneralActivity) getActivity()).getExtendedActionBar().setBackground(new ColorDrawable(getResources().getColor(R.color.get_more_info_theme_color)));
			((GeneralActivity) getActivity()).setBackgroundColor(getResources().getColor(R.color.get_more_info_theme_color));
			((GeneralActivity) getActivity()).getExtendedActionBar().setExpandedTitleColor(getResources().getColor(R.color.get_more_info_title_text_color));
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(),R.color.daynight_dark_theme_background));
			}
		}
		// The inflater is cloned with the Light style so the layout is inflated with that theme
		// rather than the activity's own theme.
		inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.Light));
		return inflater.inflate(R.layout.get_more_from_your_watch, container, false);
	}

	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
		Log.d(TAG, "onViewCreated");
		mViewPager = (AutoScrollViewPager) rootView.findViewById(R.id.viewpager);
		initActionBar(getString(R.string.popupmenu_get_more_info));
        mPrevious = (ImageButton)rootView. findViewById(R.id.prev_arrow);
        mNext = (ImageButton) rootView.findViewById(R.id.next_arrow);
        txtPageCount = (TextView) rootView.findViewById(R.id.page_count);
        // The adapter is built here but left empty; setFragmentPriority fills it before
        // initViewPager sets it on the pager.
        mTutorialPagerAdapter = new TutorialPagerAdapter(getChildFragmentManager());
		String currentDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
		isSupportBixby = Utilities.isSupportFeatureWearable(currentDeviceId, "support.bixby");
		AdvancedFeatures advancedFeatures = HostManagerInterface.getInstance().getAdvancedFeatures();
		if (advancedFeatures != null) {
			// A getter returning non-null counts as support; an exception is only logged and
			// leaves the flag at its earlier value.
			try {
					isSupportTouchBezel = advancedFeatures.getTouchBezel() != null;
					isSupportDistractionMode = advancedFeatures.getIsTheaterMode() != null;
				}catch (Exception e){
				Log.i(TAG , "error : "+e);
			}
		}
		Log.i(TAG," isSupportBixby : " + isSupportBixby);
		Log.i(TAG," isSupportTouchBezel : " + isSupportTouchBezel);
		Log.i(TAG," isSupportDistractionMode : " + isSupportDistractionMode);
		String deviceID = HostManagerUtils.getCurrentDeviceID(getContext());
		if(deviceID != null)
		isgearG = ClockUtils.isGalileo(getContext(), deviceID);
		Log.i(TAG,"isgearG : " + isgearG);
		// Must run before initViewPager, which reads NUM_OF_PAGES and the FRAGMENT_ID fields set
		// here.
		setFragmentPriority();
		initViewPager();
	}

	/**
	 * Walks the pages in a fixed order, giving each supported page the next position in temp and
	 * giving each unsupported one the next unused id. Example: no touch bezel, Bixby supported, no
	 * distraction mode, not a Gear N plugin gives touch bezel 9, Bixby 0, distractions 10, watch
	 * face 1, sleep 2, earset 3, ongoing icon 4, scroll capture 11 and NUM_OF_PAGES 5.
	 */
	private void setFragmentPriority() {
		int temp = 0;
		// Unsupported pages get ids starting at 9 so they never match a real page position
		int unusedId = 9;

		if (isSupportTouchBezel) {
			FRAGMENT_ID_TOUCH_BEZEL = temp;
			mTutorialPagerAdapter.addFragment(new FragmentHolder(touchBezel, FRAGMENT_ID_TOUCH_BEZEL));
			temp = temp + 1;
		}else {
			FRAGMENT_ID_TOUCH_BEZEL = unusedId;
			unusedId = unusedId + 1;
		}

		if (isSupportBixby) {
			FRAGMENT_ID_BIXBY = temp;
			temp = temp + 1;
			mTutorialPagerAdapter.addFragment(new FragmentHolder(bixby, FRAGMENT_ID_BIXBY));
		} else {
			FRAGMENT_ID_BIXBY = unusedId;
			unusedId = unusedId + 1;
		}
		if (isSupportDistractionMode) {
			FRAGMENT_ID_DISTRACTIONS = temp;
			temp = temp + 1;
			mTutorialPagerAdapter.addFragment(new FragmentHolder(theaterMode, FRAGMENT_ID_DISTRACTIONS));
		} else {
			FRAGMENT_ID_DISTRACTIONS = unusedId;
			unusedId = unusedId + 1;
		}
		// Watch face, sleep, earset and ongoing icon are always added, in that order, so at least
		// four pages exist.
		FRAGMENT_ID_WATCH_FACE = temp;
		temp = temp + 1;
		mTutorialPagerAdapter.addFragment(new FragmentHolder(watchface, FRAGMENT_ID_WATCH_FACE));
		FRAGMENT_ID_TRACK_SLEEP = temp;
		temp = temp + 1;
		mTutorialPagerAdapter.addFragment(new FragmentHolder(sleep, FRAGMENT_ID_TRACK_SLEEP));
		FRAGMENT_ID_EARSET = temp;
		temp = temp + 1;
		mTutorialPagerAdapter.addFragment(new FragmentHolder(earset, FRAGMENT_ID_EARSET));
		FRAGMENT_ID_ONGOING_ICON = temp;
		temp = temp + 1;
		mTutorialPagerAdapter.addFragment(new FragmentHolder(ongoingIcon, FRAGMENT_ID_ONGOING_ICON));
		// Treated as unsupported when the fragment is detached from its activity.
		boolean isSupportNoblesse = getActivity() !=  null ? HostManagerUtils.isGearNPlugin(getActivity()) : false;
		Log.i(TAG," isSupportNoblesse : " + isSupportNoblesse);
		if (isSupportNoblesse) {
			FRAGMENT_ID_SCROLL_CAPTURE = temp;
			temp = temp + 1;
			mTutorialPagerAdapter.addFragment(new FragmentHolder(scrollCaptureFragment, FRAGMENT_ID_SCROLL_CAPTURE));
		} else
			FRAGMENT_ID_SCROLL_CAPTURE = unusedId;

		// temp now equals the number of pages added, which matches the adapter's getCount.
		NUM_OF_PAGES = temp;
		Log.i(TAG, "Fragment Priority : " +
				"FRAGMENT_ID_TOUCH_BEZEL : " + FRAGMENT_ID_TOUCH_BEZEL + "\n " +
				"FRAGMENT_ID_BIXBY : " + FRAGMENT_ID_BIXBY + "\n " +
				"FRAGMENT_ID_DISTRACTIONS : " + FRAGMENT_ID_DISTRACTIONS + "\n " +
				"FRAGMENT_ID_WATCH_FACE : " + FRAGMENT_ID_WATCH_FACE + "\n " +
				"FRAGMENT_ID_TRACK_SLEEP : " + FRAGMENT_ID_TRACK_SLEEP + "\n " +
				"FRAGMENT_ID_EARSET : " + FRAGMENT_ID_EARSET + "\n " +
				"FRAGMENT_ID_ONGOING_ICON : " + FRAGMENT_ID_ONGOING_ICON+ "\n " +
				"FRAGMENT_ID_SCROLL_CAPTURE : " + FRAGMENT_ID_SCROLL_CAPTURE + "\n " +
				"NUM_OF_PAGES : " + NUM_OF_PAGES);
	}

	private void initViewPager() {
		Configuration config = getResources().getConfiguration();
		// LAYOUT_DIRECTION_RTL is 1, so in right-to-left layouts mNext gets scaleX -1, mirroring
		// it, and mPrevious gets scaleX 1.
		if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
			mNext.setScaleX(-1 * config.getLayoutDirection());
			mPrevious.setScaleX(config.getLayoutDirection());
		}
        // Starting state for page 0: there is nothing before it, so only Next shows.
        mPrevious.setVisibility(View.INVISIBLE );
        mNext.setVisibility(View.VISIBLE);
		mViewPager.setAdapter(mTutorialPagerAdapter);
		// Keeps one neighbouring page on each side alive in addition to the visible one.
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setPagingEnabled(true);
		mViewPager.setCurrentItem(0);
        // The page-change listener is only added below, so the first label and arrow states are
        // set by hand here.
        txtPageCount.setText("1" + " / " + NUM_OF_PAGES);
		mNext.setOnClickListener(view -> {
            SALogUtil.insertSALog("901", 9013L,"Next");
			// Reads the pager's own current item; on the last position Next closes the screen
			// instead of paging.
			int action = mViewPager.getCurrentItem();
			if(action != (NUM_OF_PAGES - 1)){
				mViewPager.setCurrentItem(action + 1);
			}else{
				launchMainFragment();
			}
		});

        mPrevious.setOnClickListener(view -> {
            SALogUtil.insertSALog("901", 9012L,"Previous");
            // Does nothing on the first page; otherwise moves one page back from the position last
            // reported to onPageSelected.
            if(mCurrentPosition != 0) {
				mViewPager.setCurrentItem(mCurrentPosition - 1);
			}
        });

		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// The previous position is still in mCurrentPosition here, so comparing it with
				// the new one tells the direction for the log event.
				if(mCurrentPosition > position)
                    SALogUtil.insertSALog("901", 9010L, "Description_Animation_Previous");
                else
                    SALogUtil.insertSALog("901", 9009L, "Description_Animation_Next");

				// At least four pages are always added, so the divisor is never zero; with
				// positions from 0 to NUM_OF_PAGES - 1 the modulo leaves them unchanged, e.g.
				// position 3 of 5 stays 3.
				mCurrentPosition = position%NUM_OF_PAGES;

				txtPageCount.setText((mCurrentPosition + 1) + " / " +NUM_OF_PAGES);

				// First page hides Previous, last page hides Next, and middle pages show both;
				// with at least four pages first and last never coincide.
				if(mCurrentPosition == 0){
					 mPrevious.setVisibility(View.INVISIBLE );
					 mNext.setVisibility(View.VISIBLE);
				}else if(mCurrentPosition == (NUM_OF_PAGES - 1)){
					 mPrevious.setVisibility(View.VISIBLE);
					 mNext.setVisibility(View.INVISIBLE );
				}else{
					 mPrevious.setVisibility(View.VISIBLE);
					 mNext.setVisibility(View.VISIBLE);
				}
                // Exactly one branch matches each real position, since unused ids are 9 or higher.
                // Each branch starts the selected page's video and stops the other seven, so only
                // one video plays at a time.
                if(mCurrentPosition == FRAGMENT_ID_TOUCH_BEZEL) {
                    touchBezel.startVideo();
                    bixby.stopVideoPlay();
                    theaterMode.stopVideoPlay();
                    watchface.stopVideoPlay();
                    sleep.stopVideoPlay();
                    ongoingIcon.stopVideoPlay();
                    earset.stopVideoPlay();
                    scrollCaptureFragment.stopVideoPlay();
                } else if (mCurrentPosition == FRAGMENT_ID_BIXBY) {
                    bixby.startVideo();
                    touchBezel.stopVideoPlay();
                    theaterMode.stopVideoPlay();
                    watchface.stopVideoPlay();
                    sleep.stopVideoPlay();
                    ongoingIcon.stopVideoPlay();
                    earset.stopVideoPlay();
                    scrollCaptureFragment.stopVideoPlay();
                } else if (mCurrentPosition == FRAGMENT_ID_DISTRACTIONS) {
                    theaterMode.startVideo();
                    touchBezel.stopVideoPlay();
                    bixby.stopVideoPlay();
                    watchface.stopVideoPlay();
                    sleep.stopVideoPlay();
                    ongoingIcon.stopVideoPlay();
                    earset.stopVideoPlay();
                    scrollCaptureFragment.stopVideoPlay();
                } else if (mCurrentPosition == FRAGMENT_ID_WATCH_FACE) {
                    watchface.startVideo();
                    touchBezel.stopVideoPlay();
                    bixby.stopVideoPlay();
                    theaterMode.stopVideoPlay();
                    sleep.stopVideoPlay();
                    ongoingIcon.stopVideoPlay();
                    earset.stopVideoPlay();
                    scrollCaptureFragment.stopVideoPlay();
                } else if (mCurrentPosition == FRAGMENT_ID_TRACK_SLEEP) {
                    sleep.startVideo();
                    touchBezel.stopVideoPlay();
                    bixby.stopVideoPlay();
                    theaterMode.stopVideoPlay();
                    watchface.stopVideoPlay();
                    ongoingIcon.stopVideoPlay();
                    earset.stopVideoPlay();
                    scrollCaptureFragment.stopVideoPlay();
                } else if (mCurrentPosition == FRAGMENT_ID_ONGOING_ICON) {
                    ongoingIcon.startVideo();
                    sleep.stopVideoPlay();
                    touchBezel.stopVideoPlay();
                    bixby.stopVideoPlay();
                    theaterMode.stopVideoPlay();
                    watchface.stopVideoPlay();
                    earset.stopVideoPlay();
                    scrollCaptureFragment.stopVideoPlay();
                } else if (mCurrentPosition == FRAGMENT_ID_EARSET) {
                    earset.startVideo();
                    sleep.stopVideoPlay();
                    touchBezel.stopVideoPlay();
                    bixby.stopVideoPlay();
                    theaterMode.stopVideoPlay();
                    watchface.stopVideoPlay();
                    ongoingIcon.stopVideoPlay();
                    scrollCaptureFragment.stopVideoPlay();
                } else if (mCurrentPosition == FRAGMENT_ID_SCROLL_CAPTURE) {
                    scrollCaptureFragment.startVideo();
                    sleep.stopVideoPlay();
                    touchBezel.stopVideoPlay();
                    bixby.stopVideoPlay();
                    theaterMode.stopVideoPlay();
                    watchface.stopVideoPlay();
                    ongoingIcon.stopVideoPlay();
                    earset.stopVideoPlay();
                }
                // Logged once per page selection, after the videos are switched.
                SALogUtil.insertSALog("901", 9008L, "Description_ Animation");
            }

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}


    @Override
    public void onResume() {
        super.onResume();
		}
    @Override
    public void onStop() {
        super.onStop();
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the adapter reference when the fragment is destroyed.
		mTutorialPagerAdapter = null;
	}

	/**
	 * Used when Next is pressed on the last page; does nothing if the fragment is already
	 * detached.
	 */
	private void launchMainFragment(){
		if(getActivity() != null){
			getActivity().finish();
		}
	}

    @Override
    public void setUpButtonListener() {
        // The Up button finishes the activity; if its intent carried an "open" extra, the extra is
        // removed so it does not fire again, and the tips screen is opened next.
        setNavigationListener(view -> {
            if (getActivity() == null) {
                return;
            }
            SALogUtil.insertSALog("901", 1000L, "Up button");
            mTutorialPagerAdapter = null;
            getActivity().finish();
            String value = getActivity().getIntent().getStringExtra("open");
            getActivity().getIntent().removeExtra("open");
            if (value != null) {
                Navigator.startSecondLvlFragment(getActivity(), HMTipsFragment.class);
            }
        });
    }

	/**
	 * Pairs a page fragment with the position id assigned to it in setFragmentPriority; the
	 * adapter serves pages from mFragment.
	 */
	private static class FragmentHolder {
		Fragment mFragment;
		int mId;

		FragmentHolder(Fragment fragment, int id) {
			mFragment = fragment;
			mId = id;
		}
	}

	/**
	 * Pages are served in the order they were added, so list order is page order. addFragment does
	 * not notify the pager of changes, so all pages are added before the adapter is set on the
	 * pager.
	 */
	public static class TutorialPagerAdapter extends FragmentStatePagerAdapter {

		private final List<FragmentHolder> mFragmentList = new ArrayList<>();

		TutorialPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Returns the same instance held in the outer fragment's fields, so video calls made
		 * through those fields reach the page being shown.
		 */
		public Fragment getItem(int position) {
			return mFragmentList.get(position).mFragment;
		}

		public int getCount() {
			return mFragmentList.size();
		}

		void addFragment(FragmentHolder fragment) {
			mFragmentList.add(fragment);
		}

		public FragmentHolder getHolder(int position) {
			return mFragmentList.get(position);
		}
	}
}
