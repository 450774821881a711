/*
 * Builds a horizontal row of ad icons, with optional titles, inside a flipper that also holds an
 * error text page, and drives an ad controller's refresh cycle from the view's lifecycle. Each
 * constructor resolves the IDs, display info and icon settings. initController then lays out the
 * icons, shrinking the spacing or icon size to fit the width or spreading the icons out when
 * justify is on, and returns either a working or a disabled controller. Window attach, focus,
 * visibility and touch events call startDelayed or stopAdView, which ask the current run state's
 * policy and then post or cancel refreshTask on a main-thread handler. Touches highlight the
 * pressed icon and, on release inside it, hand loadState to the controller with the request
 * callback re-attached.
 */
package jp.nordavex.adicon;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import jp.basicinc.gamefeat.android.sdk.model.AdItem;

public final class AdIconView extends BaseAdView {
	final AdController controller;
	/**
	 * Starts as EMPTY and showError resets it to EMPTY; handleTouch ignores every touch while it
	 * is EMPTY, and applyLoadState hands the current value to the controller.
	 */
	final AtomicReference<AdLoadState> loadState = new AtomicReference<AdLoadState>(AdLoadState.EMPTY);
	final AtomicReference<AdItem> touchedAdItem = new AtomicReference<AdItem>();
	/**
	 * Set true by haltAdController and back to false at the start of each scheduleRefresh.
	 */
	final AtomicBoolean stopped = new AtomicBoolean(false);
	final AdConfig controllerCallback = new AdViewCallback(this);
	/**
	 * Kept here as well as on the controller, so attachRequestCallback can register it again after
	 * haltAdController has called removeListeners.
	 */
	AdCallback requestCallback;
	private ViewStateListener viewStateListener;
	/**
	 * Its policy decides whether lifecycle starts, client starts and stops may go ahead, and
	 * whether a refresh marks a reload.
	 */
	RunState runState = RunState.NORMAL;
	/**
	 * Bound to the main looper, so refreshTask runs on the UI thread whichever thread calls
	 * scheduleRefresh.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable refreshTask = new InitCheckRunnable(this);
	/**
	 * Both receivers are registered on the application context in onAttachedToWindow and
	 * unregistered in onDetachedFromWindow, so the two calls must stay paired.
	 */
	private final BroadcastReceiver screenReceiver = new ScreenReceiver(this);
	private final BroadcastReceiver connectivityReceiver = new NetworkReceiver(this);
	RelativeLayout iconLayout;
	final DisplayInfo deviceInfo;
	ViewFlipper flipper;
	TextView errorText;
	private View touchOverlay;
	private IconSettings iconSettings;
	/**
	 * Three density-independent pixels converted to pixels, e.g. density 2.0 gives 6; touches that
	 * close to an icon's edge count as outside it.
	 */
	private final int edgeMargin;
	private final Context appContext;
	/**
	 * Defaults to 4; the six-argument constructor and the XML attribute path clamp values above 10
	 * down to 10 and leave smaller values unchanged.
	 */
	int iconNumber = 4;

	/**
	 * Uses four icons and fresh settings from the application context; the null partner ID lets
	 * initController fall back to the value in the manifest meta-data.
	 */
	public static AdIconView createAdIconView(Context context, int mediaId,
			int spotId) {
		return newInstance(context, null, mediaId, spotId, 4, new IconSettings(
				context.getApplicationContext()));
	}

	public static AdIconView createAdIconView(Context context, int mediaId,
			int spotId, int iconNumber) {
		return newInstance(context, null, mediaId, spotId, iconNumber, new IconSettings(
				context.getApplicationContext()));
	}

	/**
	 * The partner ID given here overrides the one read from the manifest meta-data in
	 * initController.
	 */
	public static AdIconView createAdIconView(Context context, int partnerId,
			int mediaId, int spotId, int iconNumber) {
		IconSettings adIconSettings = new IconSettings(
				context.getApplicationContext());
		return newInstance(context, partnerId, mediaId,
				spotId, iconNumber, adIconSettings);
	}

	public static AdIconView createAdIconView(Context context, int partnerId,
			int mediaId, int spotId, int iconNumber, IconSettings iconSettings) {
		return newInstance(context, partnerId, mediaId,
				spotId, iconNumber, iconSettings);
	}

	public static AdIconView createAdIconView(Context context, int mediaId,
			int spotId, int iconNumber, IconSettings iconSettings) {
		return newInstance(context, null, mediaId, spotId, iconNumber, iconSettings);
	}

	public static AdIconView createAdIconView(Context context, int mediaId,
			int spotId, IconSettings iconSettings) {
		return newInstance(context, null, mediaId, spotId, 4, iconSettings);
	}

	/**
	 * The factory methods funnel through here into the six-argument constructor, which is where
	 * iconNumber is clamped.
	 */
	private static AdIconView newInstance(Context context,
			Integer partnerId, int mediaId, int spotId, int iconNumber,
			IconSettings iconSettings) {
		return new AdIconView(context, partnerId, mediaId, spotId, iconNumber,
				iconSettings);
	}

	public static AdIconView createAdIconViewFromStrings(Context context,
			String partnerId, String mediaId, String spotId) {
		try {
			int convertedPartnerId = Integer.parseInt(partnerId);
			int convertedMediaId = Integer.parseInt(mediaId);
			int convertedSpotId = Integer.parseInt(spotId);
			IconSettings adIconSettings = new IconSettings(
					context.getApplicationContext());
			return newInstance(context, convertedPartnerId,
					convertedMediaId, convertedSpotId, 4,
					adIconSettings);
		} catch (NumberFormatException exception) {
			// Integer.parseInt throws NumberFormatException for null or non-numeric text, so any
			// bad ID lands here; passing -1 as the partner ID makes initController pick
			// AdControllerFactory.createDisabled.
			return new AdIconView(context, -1, -1, -1);
		}
	}

	public AdIconView(Context context) {
		this(context, null, 0);
	}

	public AdIconView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * XML inflation path: initController reads mid, asid and the icon settings from attrs, and
	 * iconNumber still holds its field default of 4 there because field initializers run before
	 * this body.
	 */
	public AdIconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Layout editors get a placeholder instead; every final field is still assigned, because
		// Java requires each final field to be set on every path.
		if (isInEditMode()) {
			controller = null;
			edgeMargin = 0;
			appContext = null;
			deviceInfo = null;
			showEditModePlaceholder(context);
		} else {
			appContext = context.getApplicationContext();
			// deviceInfo must be set before initController, which reads the display width from it
			// to size the icon row.
			deviceInfo = new DisplayInfo(appContext);
			controller = initController(appContext, attrs, null, null, null);
			edgeMargin = ((int) (deviceInfo.getDensity() * 3.0f));
		}
	}

	public AdIconView(Context context, Integer partnerId, int mediaId,
			int spotId) {
		super(context);
		if (isInEditMode()) {
			controller = null;
			edgeMargin = 0;
			appContext = null;
			deviceInfo = null;
			showEditModePlaceholder(context);
		} else {
			iconNumber = 4;
			appContext = context.getApplicationContext();
			// When attrs is null, initController reads iconSettings, so it has to exist before
			// that call.
			iconSettings = new IconSettings(appContext);
			deviceInfo = new DisplayInfo(appContext);
			controller = initController(appContext, null, partnerId,
					mediaId, spotId);
			edgeMargin = ((int) (deviceInfo.getDensity() * 3.0f));
		}
	}

	public AdIconView(Context context, Integer partnerId, int mediaId,
			int spotId, int iconNumber, IconSettings iconSettings) {
		super(context);
		if (isInEditMode()) {
			controller = null;
			edgeMargin = 0;
			appContext = null;
			deviceInfo = null;
			showEditModePlaceholder(context);
		} else {
			if (iconNumber > 10) {
				this.iconNumber = 10;
			} else {
				this.iconNumber = iconNumber;
			}
			appContext = context.getApplicationContext();
			// Assigned before initController, which reads it to lay out the icons; null settings
			// make that call throw, and its catch returns a disabled controller.
			this.iconSettings = iconSettings;
			deviceInfo = new DisplayInfo(appContext);
			controller = initController(appContext, null, partnerId,
					mediaId, spotId);
			edgeMargin = ((int) (deviceInfo.getDensity() * 3.0f));
		}
	}

	public AdIconView(Context context, Integer partnerId, int mediaId,
			int spotId, IconSettings iconSettings) {
		super(context);
		if (isInEditMode()) {
			controller = null;
			edgeMargin = 0;
			appContext = null;
			deviceInfo = null;
			showEditModePlaceholder(context);
		} else {
			iconNumber = 4;
			appContext = context.getApplicationContext();
			this.iconSettings = iconSettings;
			deviceInfo = new DisplayInfo(appContext);
			controller = initController(appContext, null, partnerId,
					mediaId, spotId);
			edgeMargin = ((int) (deviceInfo.getDensity() * 3.0f));
		}
	}

	/**
	 * Regaining focus tells the view-state listener only when the controller already has an ad,
	 * then schedules a refresh after 750 ms if the run state allows it; losing focus stops the
	 * view. Exceptions are logged and not rethrown.
	 */
	@Override
	public void onWindowFocusChanged(final boolean hasWindowFocus) {
		try {
			super.onWindowFocusChanged(hasWindowFocus);
			if (hasWindowFocus) {
				AdLog.debug("adview start window focus true", this);
				if (viewStateListener != null && controller.hasAd())
					viewStateListener.onStateChanged(this);
				startDelayed(750);
			} else {
				AdLog.debug("adview stop window focus false", this);
				stopAdView();
			}
		} catch (Exception exception) {
			AdLog.error("(IM)AdIconView:", exception);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		try {
			super.onAttachedToWindow();
			IntentFilter screenFilter = new IntentFilter();
			screenFilter.addAction(Intent.ACTION_SCREEN_ON);
			screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
			// Registered on the application context, so these receivers stay registered after the
			// view is gone unless onDetachedFromWindow removes them.
			appContext.registerReceiver(screenReceiver, screenFilter);
			IntentFilter netFilter = new IntentFilter();
			netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			appContext.registerReceiver(connectivityReceiver, netFilter);
			AdLog.debug("prepare view by onAttachedToWindow", this);
			// Attach, focus gain and visibility each call startDelayed(750); scheduleRefresh
			// cancels the pending task first, so several of them in a row collapse into one
			// refresh 750 ms after the latest.
			startDelayed(750);
		} catch (Exception exception) {
			AdLog.error("(IM)AdIconView:", exception);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		try {
			super.onDetachedFromWindow();
			// If either unregister call throws, the rest of this method is skipped and the
			// exception is only logged.
			appContext.unregisterReceiver(screenReceiver);
			appContext.unregisterReceiver(connectivityReceiver);
			// stopAdView can be refused by the run state's policy, so removeListeners is called on
			// its own afterwards as well.
			stopAdView();
			AdLog.debug("clearn up view by onDetachedFromWindow", this);
			controller.removeListeners();
		} catch (Exception exception) {
			AdLog.error("(IM)AdIconView:", exception);
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		try {
			switch (visibility) {
			// Every non-visible value stops the view.
			case View.VISIBLE:
				AdLog.debug("adview start for visible", this);
				startDelayed(750);
				break;
			case View.GONE:
				AdLog.debug("adview stop for gone", this);
				stopAdView();
				break;
			case View.INVISIBLE:
				AdLog.debug("adview stop for invisible", this);
				stopAdView();
				break;
			default:
				stopAdView();
				break;
			}
		} catch (Exception exception) {
			AdLog.error("(IM)AdIconView:", exception);
		}
	}

	private int fittedTextSize = 0;
	/**
	 * Finds, once per view, the largest text size from 36 down to 3 at which the fixed sample
	 * string fits in columnWidth pixels, caps it at defaultSize and caches it in fittedTextSize;
	 * later calls return the cached value whatever their arguments. Example: if size 20 is the
	 * first to fit and defaultSize is 24, 20 is returned; with defaultSize 14, 14 is returned. If
	 * no size fits, the cache stays 0, 0 is returned and the next call searches again.
	 */
	private int fitTextSize(int defaultSize, int columnWidth, TextView textView) {
		if (fittedTextSize == 0) {
			for (int i = 36; i > 2; --i) {
				// This leaves the TextView at the last size tried; the caller sets the returned
				// size afterwards.
				textView.setTextSize(i);
				if (columnWidth >= textView.getPaint().measureText("オススメゲーム ")) {
					fittedTextSize = i;
					break;
				}
			}
			if (fittedTextSize > defaultSize) {
				fittedTextSize = defaultSize;
			}
			return fittedTextSize;
		} else {
			return fittedTextSize;
		}
	}

	private static RelativeLayout.LayoutParams createLayoutParams(int width,
			int height) {
		return new RelativeLayout.LayoutParams(width, height);
	}

	/**
	 * Reads the manifest flags, takes the media and spot IDs from XML attributes or the arguments,
	 * builds the flipper, icon row, titles, touch overlay and error text, then picks the
	 * controller. Any exception, including a mid or asid that does not parse, is logged with those
	 * raw strings and yields a disabled controller, keeping whatever views were already added.
	 */
	protected AdController initController(Context context,
			AttributeSet attributeSet, Integer partnerId, Integer mediaId,
			Integer spotId) {
		String mid = null;
		String asid = null;
		try {
			prepareView();
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			int resolvedPartnerId = -1;
			boolean testMode = false;
			boolean sndMode = true;
			// Without meta-data the partner ID stays -1 unless one is passed in, and -1 later
			// selects a disabled controller.
			if (appInfo.metaData != null) {
				resolvedPartnerId = appInfo.metaData.getInt("i-mobile_Publisher_ID",
						-1);
				testMode = appInfo.metaData.getBoolean("i-mobile_Testing",
						false);
				AdLog.setTesting(testMode);
				sndMode = appInfo.metaData.getBoolean("i-mobile_SendID", true);
				AdLog.setSendId(sndMode);

				AdLog.setForceLogging(appInfo.metaData.getBoolean(
						"i-mobile_ForceLogging", false));
				
				AdLog.setHouseAdRandomDeliver(appInfo.metaData.getBoolean(
						"i-mobile_HouseAdRandomDeliver", true));

			}
			int mediaIdValue;
			int spotIdValue;
			// Attributes are read with a null namespace, and mid and asid must parse as integers
			// or the catch takes over; a new IconSettings replaces the current one, and each
			// setter gets the default shown when its attribute is absent.
			if (attributeSet != null) {
				mid = attributeSet.getAttributeValue(null, "mid");
				mediaIdValue = Integer.parseInt(mid);
				asid = attributeSet.getAttributeValue(null, "asid");
				spotIdValue = Integer.parseInt(asid);
				iconSettings = new IconSettings(context);
				iconNumber = attributeSet.getAttributeIntValue(null,
						"iconNumber", iconNumber);
				if (iconNumber > 10) {
					iconNumber = 10;
				}
				iconSettings.setLayoutWidth(attributeSet.getAttributeIntValue(null,
						"adIconViewLayoutWidth", 0));
				iconSettings.setIconSize(attributeSet.getAttributeIntValue(null,
						"iconSize", 57));
				iconSettings.setIconGravity(attributeSet.getAttributeValue(null,
						"iconGravity"));
				iconSettings.setIconSpaceMargin(attributeSet.getAttributeIntValue(null,
						"iconSpaceMargin", 20));
				iconSettings.setIconMarginLeft(attributeSet.getAttributeIntValue(null,
						"iconMarginLeft", 10));
				iconSettings.setIconMarginRight(attributeSet.getAttributeIntValue(null,
						"iconMarginRight", 10));
				iconSettings.setIconMarginTop(attributeSet.getAttributeIntValue(null,
						"iconMarginTop", 0));
				iconSettings.setIconMarginBottom(attributeSet.getAttributeIntValue(null,
						"iconMarginBottom", 0));
				iconSettings.setIconJustify(attributeSet.getAttributeBooleanValue(null,
						"iconJustify", true));
				iconSettings.setIconTitleLengthCut(attributeSet.getAttributeBooleanValue(null,
						"iconTitleLengthCut", true));
				iconSettings.setIconTitleEnable(attributeSet.getAttributeBooleanValue(null,
						"iconTitleEnable", true));
				iconSettings.setIconTitleFontFileName(attributeSet.getAttributeValue(null,
						"iconTitleFontFileName"));
				iconSettings.setIconTitleFontSize(attributeSet.getAttributeIntValue(null,
						"iconTitleFontSiz", 24));
				iconSettings.setIconTitleFontColor(attributeSet.getAttributeIntValue(null,
						"iconTitleFontColor", Color.WHITE));
				iconSettings.setIconTitleGravity(attributeSet.getAttributeValue(null,
						"iconTitleGravity"));
				iconSettings.setIconTitleShadowEnable(attributeSet.getAttributeBooleanValue(null,
						"iconTitleShadowEnable", true));
				iconSettings.setIconTitleShadowColor(attributeSet.getAttributeIntValue(null,
						"iconTitleShadowColor", Color.BLACK));
				iconSettings.setIconTitleShadowDx(attributeSet.getAttributeFloatValue(null,
						"iconTitleShadowDx", 1.2f));
				iconSettings.setIconTitleShadowDy(attributeSet.getAttributeFloatValue(null,
						"iconTitleShadowDy", 1.2f));
				iconSettings.setIconTitleShadowRadius(attributeSet.getAttributeFloatValue(null,
						"iconTitleShadowRadus", 0.1f));
			} else {
				// Auto-unboxing needs non-null IDs; a null here throws NullPointerException, which
				// reaches the catch.
				mediaIdValue = mediaId;
				spotIdValue = spotId;
			}
			Log.v("テスト","ビューの初期化");
			setClickable(true);
			setFocusable(true);
			setFocusableInTouchMode(true);
			flipper = new IconFlipper(context);
			// The flipper goes in at index 0, so touchOverlay, which is appended later, is drawn
			// above it.
			addView(flipper, 0, createLayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
			iconLayout = new RelativeLayout(context);
			flipper.addView(iconLayout, android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
					android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
			iconLayout.setGravity(iconSettings.getIconGravity());
			Typeface typeface = iconSettings.getTypeface(context);
			int viewSize;
			int iconMaxWidth;
			int txtSize = 0;
			// A layout width of 0 means 99% of the display width, e.g. a 1080-pixel display gives
			// floor(1069.2) = 1069, and with 10-pixel side margins the icons may span 1049.
			if (iconSettings.getLayoutWidth() == 0) {
				viewSize = (int) Math.floor(deviceInfo.getDisplayWidth() * 0.99d);
				iconMaxWidth = viewSize
						- (iconSettings.getIconMarginLeft() + iconSettings.getIconMarginRight());
			} else {
				viewSize = iconSettings.getLayoutWidth();
				iconMaxWidth = viewSize
						- (iconSettings.getIconMarginLeft() + iconSettings.getIconMarginRight());
			}
			// The row needs iconNumber icons plus iconNumber − 1 gaps, e.g. 4 × 57 + 3 × 20 = 288,
			// which fits in 1049 and so goes to the justify branch.
			if ((iconSettings.getIconSize() * iconNumber)
					+ iconSettings.getIconSpaceMargin() * (iconNumber - 1) > iconMaxWidth) {
				// TODO: 改行未対応
				int space;
				// Shrinks the gap one pixel at a time, down to 6, and keeps the first one that
				// fits. Example: with 260 pixels available, 228 + 3 × space ≤ 260 first holds at
				// space 10.
				for (space = iconSettings.getIconSpaceMargin(); space > 5; --space) {
					if ((iconSettings.getIconSize() * iconNumber)
							+ (iconNumber - 1) * space <= iconMaxWidth) {
						iconSettings.updateIconSpaceMargin(space, false);
						break;
					}
				}
				// space is 5 here only when no gap of 6 or more fitted, since a break always
				// leaves it above 5, or when the configured gap was already 5. The gap is then
				// pinned at 5 and the icon size shrinks instead, down to 21 at most, staying as it
				// was if nothing fits. Example: 200 available and 4 icons, 4 × size + 15 < 200
				// first holds at size 46. A configured gap below 5 skips both steps.
				if (space == 5) {
					iconSettings.updateIconSpaceMargin(space, false);
					for (int size = iconSettings.getIconSize(); size > 20; --size) {
						if ((iconNumber * size)
								+ (iconNumber - 1) * (space) < iconMaxWidth) {
							iconSettings.updateIconSize(size, false);
							break;
						}
					}
				}
			} else if (iconSettings.isIconJustify()) {
				// Spare width after the icons, e.g. 1049 − 4 × 57 = 821; integer division below
				// drops any remainder.
				int fixArea = iconMaxWidth - (iconSettings.getIconSize() * iconNumber);
				// One icon gets half the spare width added to each side margin.
				if (iconNumber == 1) {
					iconSettings.updateIconMarginRight(iconSettings.getIconMarginRight() + (fixArea / 2), false);
					iconSettings.updateIconMarginLeft(iconSettings.getIconMarginLeft() + (fixArea / 2), false);
				} else if (iconNumber == 2) {
					// Two icons split the spare width into thirds for the gap and both side
					// margins, e.g. 1049 − 114 = 935 gives 311 each.
					iconSettings.updateIconSpaceMargin(fixArea / 3, false);
					iconSettings.updateIconMarginRight(iconSettings.getIconMarginRight() + (fixArea / 3), false);
					iconSettings.updateIconMarginLeft(iconSettings.getIconMarginLeft() + (fixArea / 3), false);
				} else {
					// Three or more icons keep their side margins and share the spare width as
					// gaps, e.g. 821 / 3 = 273.
					iconSettings.updateIconSpaceMargin(fixArea / (iconNumber - 1), false);
				}
			}
			// Icons get IDs 1 to iconNumber and titles get i + 100, so the two ranges cannot
			// collide; the RIGHT_OF rule places each icon after the one whose ID is one lower.
			for (int i = 1; i <= iconNumber; ++i) {
				AdTouchView iconImageView = new AdTouchView(context);
				iconImageView.setId(i);
				iconImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				RelativeLayout.LayoutParams iconParams = createLayoutParams(
						iconSettings.getIconSize(), iconSettings.getIconSize());
				// The first icon carries the left margin and a trailing gap, middle icons only the
				// gap, and the last none; with a single icon the first branch wins, so it also
				// gets a trailing gap.
				if (i == 1) {
					iconParams.setMargins(iconSettings.getIconMarginLeft(),
							iconSettings.getIconMarginTop(), iconSettings.getIconSpaceMargin(),
							iconSettings.getIconMarginBottom());
				} else if (i == iconNumber) {
					iconParams.setMargins(0, iconSettings.getIconMarginTop(), 0,
							iconSettings.getIconMarginBottom());
				} else {
					iconParams.setMargins(0, iconSettings.getIconMarginTop(),
							iconSettings.getIconSpaceMargin(), iconSettings.getIconMarginBottom());
				}
				iconImageView.setPadding(0, 0, 2, 0);
				iconParams.addRule(RelativeLayout.RIGHT_OF, i - 1);
				iconLayout.addView(iconImageView, iconParams);
				TextView iconTxtView = new TextView(context);
				iconTxtView.setId(i + 100);
				if (iconSettings.isIconTitleEnabled()) {
					iconTxtView.setVisibility(View.VISIBLE);
					if (iconSettings.isIconTitleLengthCut()) {
						iconTxtView.setHorizontallyScrolling(true);
						iconTxtView.setEllipsize(TextUtils.TruncateAt.END);
					}
					iconTxtView.setTypeface(typeface);
					// The column is the icon size plus 30, matching the title width below; because
					// the result is cached after the first title, all titles share one size.
					txtSize = fitTextSize(iconSettings.getIconTitleFontSize(),
							iconSettings.getIconSize() + 30, iconTxtView);
					iconTxtView.setTextSize(txtSize);
					iconTxtView.setTextColor(iconSettings.getIconTitleFontColor());
					iconTxtView.setGravity(iconSettings.getIconTitleGravity());
					if (iconSettings.isIconTitleShadowEnabled()) {
						iconTxtView.setShadowLayer(iconSettings.getIconTitleShadowRadius(),
								iconSettings.getIconTitleShadowDx(), iconSettings.getIconTitleShadowDy(),
								iconSettings.getIconTitleShadowColor());
					}
				} else {
					iconTxtView.setVisibility(View.GONE);
				}
				// Titles are 30 pixels wider than their icon and shifted left by 15, so they
				// overhang it by 15 on each side and sit directly below it.
				RelativeLayout.LayoutParams iconTxtParams = createLayoutParams(
						iconSettings.getIconSize() + 30,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				iconTxtParams.addRule(RelativeLayout.ALIGN_LEFT,
						iconImageView.getId());
				iconTxtParams.addRule(RelativeLayout.BELOW,
						iconImageView.getId());
				iconTxtParams.setMargins(-15, 0, 0, 0);
				iconLayout.addView(iconTxtView, iconTxtParams);
			}
			// One shared highlight square, the size of an icon, kept hidden until handleTouch lays
			// it over the pressed icon.
			touchOverlay = new View(context);
			touchOverlay.setLayoutParams(new ViewGroup.LayoutParams(iconSettings
					.getIconSize(), this.iconSettings.getIconSize()));
			GradientDrawable drawable = createHighlightDrawable();
			touchOverlay.setBackgroundDrawable(drawable);
			touchOverlay.setVisibility(View.INVISIBLE);
			addView(touchOverlay);
			drawable.setCallback(null);
			errorText = new TextView(context);
			errorText.setTextColor(Color.RED);
			errorText.setTextSize(14.0f);
			flipper.addView(errorText, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
					android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
			
			// The permission checks come after the views are built, so a view without INTERNET or
			// ACCESS_NETWORK_STATE keeps its layout but gets a disabled controller.
			if (!hasPermission(context, Manifest.permission.INTERNET)) {
				AdLog.getLogger().warn("ExampleAds SDK",
						"internet permission is required , did not make AdController");
				return AdControllerFactory.createDisabled(context);
			}
			
			if (!hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
				AdLog.getLogger()
						.warn("ExampleAds SDK",
								"access network state permission is required , did not make AdController");
				return AdControllerFactory.createDisabled(context);
			}
			
			// An explicit partner ID wins over the meta-data value; -1 from either source gives a
			// disabled controller.
			if (partnerId != null) {
				resolvedPartnerId = partnerId;
			}
			AdController controller;
			if (resolvedPartnerId == -1) {
				controller = AdControllerFactory.createDisabled(context);
			} else {
				controller = AdControllerFactory.create(context, resolvedPartnerId,
						mediaIdValue, spotIdValue, iconNumber,
						AdType.ICON);
				AdLog.getLogger().info(
						"ExampleAds SDK",
						"(IM)AdIconView:adView initializing[params]spotId:"
								+ spotIdValue + ",testing:" + testMode + ",sending:"
								+ sndMode + ", by SDK InternalVersion:"
								+ "1.5.0" );
			}
			return controller;
		} catch (Exception exception) {
			AdLog.getLogger().error(
					"ExampleAds SDK",
					"(IM)AdIconView:It is an initialization error. Please review setting.[params]"
							+ " asid:" + asid + ", mid:" + mid, exception);
			return AdControllerFactory.createDisabled(context);
		}
	}

	/**
	 * Uses the client policy check and a zero delay, unlike the 750 ms lifecycle starts; returns
	 * true only when the refresh was scheduled.
	 */
	@Override
	public boolean startByClient() {
		AdLog.info("start adview by client called", this);
		try {
			if (!runState.getPolicy().canStartByClient(this)) {
				AdLog.debug("cancel adview start for run state", this);
			} else {
				scheduleRefresh(0);
				return true;
			}
		} catch (Exception exception) {
			AdLog.error("(IM)AdIconView:", exception);
		}
		return false;
	}

	/**
	 * Halts without asking canStop, so a client stop goes through even when the run state blocks
	 * lifecycle stops; returns false only if halting threw.
	 */
	@Override
	public boolean stopByClient() {
		AdLog.info("stop adview by client called", this);
		try {
			runState.getPolicy();
			haltAdController();
			return true;
		} catch (Exception exception) {
			AdLog.error("(IM)AdIconView:", exception);
			return false;
		}
	}

	/**
	 * Used by lifecycle and touch handling; the run state's policy can veto the stop, and the
	 * result tells whether the controller was halted.
	 */
	boolean stopAdView() {
		if (!runState.getPolicy().canStop()) {
			AdLog.debug("cancel adview stop for run state", this);
		} else {
			haltAdController();
			return true;
		}
		return false;
	}

	/**
	 * Stops first, subject to the policy, then passes the error to the request callback if one is
	 * set.
	 */
	void stopAdViewWithError(AdError error) {
		stopAdView();
		notifyRequestResult(new RequestResult(error));
	}

	/**
	 * Re-attaches the request callback before applying the state, because haltAdController, which
	 * runs on every touch-down, calls removeListeners.
	 */
	@Override
	void applyLoadState() {
		AdLoadState state = loadState.get();
		if (state != null) {
			attachRequestCallback();
			this.controller.apply(state);
		}
	}

	@Override
	void attachRequestCallback() {
		if (requestCallback != null) {
			controller.addListener(requestCallback);
		}
	}

	// Resets the ad state and shows the error page with the given message.
	void showError(String message) {
		loadState.set(AdLoadState.EMPTY);
		setVisibility(View.VISIBLE);
		errorText.setText(message);
		flipper.setDisplayedChild(DisplayPage.ERROR_DISP.getIndex());
	}

	/**
	 * Does nothing when no request listener has been set.
	 */
	void notifyRequestResult(RequestResult result) {
		if (requestCallback != null) {
			requestCallback.onRequestResult(result);
		}
	}

	/**
	 * Lifecycle start, gated by canStart; returns whether the refresh was scheduled.
	 */
	boolean startDelayed(long delayMillis) {
		if (!runState.getPolicy().canStart(this)) {
			AdLog.debug("cancel adview start for run state", this);
		} else {
			scheduleRefresh(delayMillis);
			return true;
		}
		return false;
	}

	/**
	 * Clears stopped, marks a reload unless the policy skips it (compareAndSet leaves a reload
	 * already marked untouched), pushes the current iconNumber into an icon controller, then
	 * replaces any pending refreshTask so that only one runs, delayMillis from now.
	 */
	void scheduleRefresh(long delayMillis) {
		stopped.set(false);
		if (!runState.getPolicy().skipsReload()) {
			controller.reloadRequested.compareAndSet(false, true);
		}
		if (controller instanceof IconAdController) {
			((IconAdController) controller).iconCount = iconNumber;
		}
		handler.removeCallbacks(refreshTask);
		handler.postDelayed(refreshTask, delayMillis);
	}

	/**
	 * Sets stopped, stops the controller, cancels any pending refreshTask and calls
	 * removeListeners; the request callback is added back later by attachRequestCallback or
	 * setOnRequestListener.
	 */
	private void haltAdController() {
		stopped.set(true);
		controller.stop();
		handler.removeCallbacks(refreshTask);
		controller.removeListeners();
	}

	@Override
	public boolean isLoaded() {
		try {
			return controller.isLoaded();
		} catch (Exception exception) {
			AdLog.error("(IM)AdIconView:", exception);
			return false;
		}
	}

	@Override
	public String getLogContents() {
		// Example output: ",partnerId:5,mediaId:10,spotId:20,run state:" followed by the policy's
		// text.
		StringBuilder strBuild = new StringBuilder();
		strBuild.append(",partnerId:");
		strBuild.append(controller.getPartnerId()).append(",mediaId:")
				.append(controller.getMediaId()).append(",spotId:")
				.append(controller.getSpotId());
		strBuild.append(",run state:").append(runState.getPolicy().toString());
		return strBuild.toString();
	}

	@Override
	public void setOnRequestListener(AdDispatcher listener) {
		// A null listener is ignored; otherwise the controller's listeners are removed before the
		// new wrapper is registered and kept in requestCallback.
		if (listener != null) {
			try {
				controller.removeListeners();
				requestCallback = new AdCallbackImpl(this, listener);
				controller.addListener(requestCallback);
			} catch (Exception exception) {
				AdLog.error("(IM)AdIconView:", exception);
			}
		}
	}

	@Override
	public void setOnViewStateListener(ViewStateListener listener) {
		if (listener != null) {
			try {
				viewStateListener = listener;
			} catch (Exception exception) {
				AdLog.error("(IM)AdIconView:", exception);
			}
		}
	}

	@Override
	public void detachViewStateListener() {
		try {
			viewStateListener = null;
		} catch (Exception exception) {
			AdLog.error("(IM)AdIconView:", exception);
		}
	}

	@Override
	public void releaseRequestCallback() {
		// After this, attachRequestCallback adds nothing until a new listener is set.
		try {
			controller.removeListeners();
			requestCallback = null;
		} catch (Exception exception) {
			AdLog.error("(IM)AdIconView:", exception);
		}
	}

	@Override
	public void setRunState(RunState state) {
		try {
			// Only stores the state: it affects later start and stop checks, not a refresh that is
			// already posted.
			runState = state;
			AdLog.info("set run mode", this);
		} catch (Exception exception) {
			AdLog.error("(IM)AdIconView:", exception);
		}
	}

	@Override
	public RunState getRunState() {
		return runState;
	}

	@Override
	public void setTest(boolean isTest) {
		try {
			controller.setTest(isTest);
		} catch (Exception exception) {
			AdLog.error("(IM)AdIconView:", exception);
		}
	}

	/**
	 * Returns true to consume every event, including while loadState is EMPTY, when nothing else
	 * happens; returns false only if handling threw.
	 */
	boolean handleTouch(MotionEvent event, View targetView) {
		try {
			if (loadState.get().equals(AdLoadState.EMPTY))
				return true;
			// The masked action drops the pointer index bits, so multi-touch events fall into the
			// same cases.
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Any touch-down calls stopAdView, subject to the policy, even outside the inner
				// area; only an inside touch gets the highlight.
				if (isInsideTouchArea(event, targetView)) {
					touchOverlay.layout(targetView.getLeft(),
							targetView.getTop(), targetView.getRight(),
							targetView.getBottom());
					touchOverlay.setVisibility(View.VISIBLE);
				}
				stopAdView();
				break;
			case MotionEvent.ACTION_UP:
				touchOverlay.setVisibility(View.INVISIBLE);
				// A release inside the inner area applies the current load state to the
				// controller; a release elsewhere resumes refreshing after 750 ms.
				if (isInsideTouchArea(event, targetView)) {
					applyLoadState();
				} else {
					startDelayed(750);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Sliding back inside restores the highlight and stops again; sliding out only
				// hides it, and refreshing resumes on UP or CANCEL.
				if (isInsideTouchArea(event, targetView)) {
					touchOverlay.layout(targetView.getLeft(),
							targetView.getTop(), targetView.getRight(),
							targetView.getBottom());
					touchOverlay.setVisibility(View.VISIBLE);
					stopAdView();
				} else {
					touchOverlay.setVisibility(View.INVISIBLE);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				// A cancelled gesture only hides the highlight and resumes after 750 ms, without
				// applying the ad.
				touchOverlay.setVisibility(View.INVISIBLE);
				startDelayed(750);
				break;
			}
			return true;
		} catch (Exception exception) {
			AdLog.error("(IM)AdIconView:", exception);
		}
		return false;
	}

	
	/**
	 * The inner area leaves out edgeMargin on every side: with width 100 and edgeMargin 6, x must
	 * be strictly between 6 and 93. Events flagged as touching a screen edge are rejected too.
	 */
	private boolean isInsideTouchArea(MotionEvent event, View targetView) {
		float x = event.getX();
		float y = event.getY();
		float height = targetView.getHeight();
        float width = targetView.getWidth();
		boolean isInside = x > edgeMargin && x < width - 1.0f - edgeMargin && y > edgeMargin
                && y < height - 1.0f - edgeMargin;
		return isInside && event.getEdgeFlags() == 0;
	}

	/**
	 * Used only in layout editors; no icon views or controller are created.
	 */
	private void showEditModePlaceholder(Context context) {
		TextView placeHolder = new TextView(context);
		placeHolder.setText("ExampleAds AdIcobVeiw ver1.5.0");
		placeHolder.setPadding(5, 5, 5, 5);
		placeHolder.setTextColor(Color.WHITE);
		placeHolder.setTextSize(14.0f);
		addView(placeHolder, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		GradientDrawable drawable = createHighlightDrawable();
		setBackgroundDrawable(drawable);
		drawable.setCallback(null);
	}

	/**
	 * Builds the same view as the four-argument createAdIconView that takes an icon count.
	 */
	public static AdIconView createAdIconView2(Context context, int mediaId,
			int spotId, int iconNumber) {
		return newInstance(context, null, mediaId, spotId, iconNumber, new IconSettings(
				context.getApplicationContext()));
	}
	
	/**
	 * These wrappers return the factory results typed as BaseAdView.
	 */
	public static BaseAdView createAdView(Context context, int mediaId, int spotId) {
		return AdIconView.createAdIconView(context, mediaId, spotId);
	}

	public static BaseAdView createAdView(Context context, int mediaId, int spotId, int iconNumber) {
		return AdIconView.createAdIconView(context, mediaId, spotId, iconNumber);
	}

	public static BaseAdView createAdView2(Context context, int mediaId, int spotId, int iconNumber) {
		return AdIconView.createAdIconView2(context, mediaId, spotId, iconNumber);
	}

	public static BaseAdView createAdViewFromStrings(Context context, String partnerId, String mediaId, String spotId) {
		return AdIconView.createAdIconViewFromStrings(context, partnerId, mediaId, spotId);
	}
}
