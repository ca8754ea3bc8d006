/*
 * Keeps a set of recommended pickup spots on an AMap in step with the camera, and snaps the
 * selection to the nearest spot. Camera and marker-click events from the map enter through private
 * listener classes and run synchronized handlers. Those handlers request spots through a
 * RecommendRequester and rebuild RecommendSpot overlays from each response. The overlays are then
 * deduplicated, their bubbles placed, overlapping ones hidden, and one spot attached when it is
 * close enough, forced, or inside an area. The handlers share the spot list, the current spot, the
 * last center and the attaching/attached flags. The constructor must pass its status check, or the
 * public operations do nothing; destroy() makes every later callback return early.
 */
package com.amap.pickupspot;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.view.animation.Interpolator;

import com.amap.api.col._3nslscp.ml;
import com.amap.api.col._3nslscp.nl;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.pickupspot.core.CoreFlags;
import com.amap.pickupspot.core.entity.AreaEvent;
import com.amap.pickupspot.overlay.SpotOverlayManager;
import com.amap.pickupspot.request.RecommendRequest;
import com.amap.pickupspot.request.RecommendRequester;
import com.amap.pickupspot.request.RecommendResponse;
import com.amap.pickupspot.request.regeo.RegeoResult;
import com.amap.pickupspot.utils.DebugLog;
import com.amap.pickupspot.utils.SpotConvertUtils;
import com.amap.pickupspot.utils.SpotStatistics;
import com.autonavi.base.amap.mapcore.Rectangle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * 推荐点管理类
 */
public class RecommendSpotManager {
	/**
	 * Application context taken in the constructor; it outlives any Activity passed in and is used
	 * for statistics, spot creation and the pin jump offset.
	 */
	private Context context;
	private AMap map;
	/**
	 * Created by showPinMarker; while it exists and is not removed, a finished camera move plays
	 * the jump animation before requesting spots.
	 */
	private Marker pinMarker;
	/**
	 * Last camera position seen by either camera handler; currentCameraPosition reads the map only
	 * while this is still null.
	 */
	private CameraPosition lastCameraPosition;

	/**
	 * Set by attachSpot and consumed by the next camera-finish event, which then only records the
	 * new center and clears it, so that event does not start another attach or request cycle.
	 */
	private boolean isAttaching;
	/**
	 * Result of the latest checkAndAttach; cleared when the camera starts moving with a changed
	 * center, and chooses attached versus plain visibility in hideRecommendMarkers and
	 * showRecommendMarkers.
	 */
	private boolean isAttached;
	/**
	 * True when the latest response had adsorb == 1 while adsorbing was enabled; it forces
	 * addRecommendSpots to attach the first spot.
	 */
	private boolean isAdsorbed;

	/**
	 * Center of the last finished move, compared with a tolerance by isCenterChanged.
	 */
	private LatLng lastCenter;
	/**
	 * Vector, so each single call is synchronized; order matters because a forced attach always
	 * takes index 0.
	 */
	private List<RecommendSpot> recommendSpots = new Vector<RecommendSpot>();
	/**
	 * Spot last attached; retainSpots and clearRecommendSpots reset it to null.
	 */
	private RecommendSpot currentSpot;
	/**
	 * Hash of the last reverse-geocoded position; a regeo result carrying any other id is ignored.
	 */
	private int regeoRequestId;
	/**
	 * Zoom below which spots are hidden or cleared and only a reverse geocode is requested.
	 */
	private int minZoom = 15;
	/**
	 * Radius in meters for both regeo and spot requests; setRequestRadius accepts only positive
	 * values.
	 */
	private int requestRadius = 200;
	private int requestCount = 3;
	private RecommendRequester requester;
	private SpotOverlayManager overlayManager;
	/**
	 * Created lazily; besides callers' listeners it holds every RecommendSpot built here, so spots
	 * are removed from it when they are dropped.
	 */
	private List<MapStatusChangeListener> mapStatusListeners;
	/**
	 * 支持距离吸附
	 */
	private int attachDistance = 50;
	/**
	 * PIXELS measures screen distance in checkAndAttach; any other value measures meters on the
	 * ground.
	 */
	private int attachDistanceUnit = AttachDistanceUnit.PIXELS;
	/**
	 * When false, checkAndAttach does not snap by distance; it only keeps an existing attach whose
	 * spot is still at the center, unless the center is in an area or the attach is forced.
	 */
	private boolean isAttachEnabled = true;
	/**
	 * 是否允许坐标吸附
	 */
	private boolean isAdsorbEnabled = true;
	private AttachRecommendSpotCallback attachCallback;
	private PinMarkerAnimationCallback pinAnimationCallback;
	private CameraChangeFinishCallback cameraFinishCallback;
	/**
	 * Told about area lists from responses and about the attached area from overlay events.
	 */
	private OnAreaChangedListener areaChangedListener;
	private OnRecommendSpotClickListener spotClickListener;
	/**
	 * Set only by destroy(); every listener entry point checks it first.
	 */
	private boolean isDestroyed = false;
	/**
	 * 合法性校验通过前不可用
	 */
	private boolean isInitialized = false;
	private RecommendSpotOptions options;
	/**
	 * Handler on the main looper, used to run the request after the pin animation ends; destroy()
	 * nulls it so that later posts are dropped.
	 */
	private Handler mainHandler;
	private CameraChangeListener cameraChangeListener;
	private MarkerClickListener markerClickListener;



	public RecommendSpotManager(Context context, AMap aMap,
								RecommendSpotOptions opts,
								AMapPrivacyStatusListener sdkListener) {
		// On a failed status the constructor returns before map, requester and listeners are set,
		// so map, requester and overlayManager stay null and the public methods that check
		// isInitialized do nothing.
		ml.c status = ml.a(context, SpotConvertUtils.getSdkInfo()).a;

		if (status!= ml.c.SuccessCode) {
			if (sdkListener != null) {
				sdkListener.onPrivacyStatusChanged(false);
			}
			isInitialized = false;
			return;
		}
		if (sdkListener != null) {
			sdkListener.onPrivacyStatusChanged(true);
		}
		isInitialized = true;

		this.context = context.getApplicationContext();
		this.options = opts;
		this.map = aMap;
		if (DebugLog.enabled) {
			DebugLog.log("RecommendSpotManager AMap " + map);
		}
		// Listeners are registered only for a non-null map; destroy() removes the same two
		// instances.
		if (map != null) {
			// 添加地图状态监听
			cameraChangeListener = new CameraChangeListener();
			map.addOnCameraChangeListener(cameraChangeListener);
			// 添加覆盖物监听
			markerClickListener = new MarkerClickListener();
			map.addOnMarkerClickListener(markerClickListener);
		}

		overlayManager = new SpotOverlayManager(this.context, aMap, opts);
		overlayManager.setOverlayListener(new OverlayEventListener());
		mainHandler = new Handler(this.context.getMainLooper());
		// initRequester must run before registerRegeoListener, which dereferences requester.
		initRequester();
		registerRegeoListener();

		// A failure here is printed and swallowed, so construction still completes.
		try {
			SpotStatistics.init(this.context);
			nl.a(this.context, SpotConvertUtils.getSdkInfo());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private static int getPinOffsetPx(Context context) {
		// Converts 80 dp to pixels with rounding; for example density 3.0 gives 240.5, which
		// truncates to 240.
		float density = context.getResources().getDisplayMetrics().density;
		// 80dp: 标记点起跳的高度
		return (int) (80 * density + 0.5f);
	}

	/**
	 * 设置隐私协议状态
	 *
	 * @param context 上下文
	 * @param isWork  是否可用
	 */
	public static void setPrivacyStatus(Context context, boolean isWork) {
		// Static, so it can be called before any manager is constructed.
		ml.a(context, isWork, SpotConvertUtils.getSdkInfo());
	}

	/**
	 * 设置隐私协议状态
	 */
	public static void setPrivacyStatusWithFlag(Context context, boolean isHaveAgree, boolean isAllowCollectGps) {
		// The GPS flag is passed before the agree flag, which is the reverse of this method's
		// parameter order.
		ml.a(context,
				isAllowCollectGps, isHaveAgree,
				SpotConvertUtils.getSdkInfo());
	}

	/**
	 * 地图结束移动监听
	 *
	 * @param cameraPosition 地图新状态
	 */
	private synchronized void handleCameraChangeFinish(CameraPosition cameraPosition, LatLngCallback rippleCallback) {
		try {
			if (DebugLog.enabled) {
				DebugLog.log("RecommendSpotManager onCameraChangeFinish begin" + " cameraPosition " + cameraPosition.target.toString());
			}
			// 资源已经回收，不再继续地图状态监听后续的逻辑
			if (isDestroyed) {
				return;
			}

			// Recorded before the status listeners run, so any code they trigger sees the new
			// position.
			lastCameraPosition = cameraPosition;

			if (mapStatusListeners != null && !mapStatusListeners.isEmpty()) {
				for (MapStatusChangeListener listener : mapStatusListeners) {
					listener.onMapStatusChangeFinish();
				}
			}


			// This is the move caused by an attach: the new center becomes the reference and the
			// flag is cleared, with no request or re-attach.
			if (isAttaching) {
				if (DebugLog.enabled) {
					DebugLog.log("RecommendSpotManager onCameraChange isAttaching is " + isAttached() + " return");
				}
				lastCenter = cameraPosition.target;
				setAttaching(false);
				return;
			}
			boolean center_unchange = !isCenterChanged(lastCenter, cameraPosition.target);
			if (center_unchange) {
				// Same center zoomed below the minimum, as after a pure zoom-out: only the current
				// spot stays visible.
				if (cameraPosition.zoom < minZoom) {
					if (DebugLog.enabled) {
						DebugLog.log("RecommendSpotManager onCameraChangeFinish center is unchange " + "zoom "
								+ cameraPosition.zoom + "  hideRecommendMarker");
					}

					hideRecommendMarkers();
					return;
				} else {
					if (DebugLog.enabled) {
						DebugLog.log("RecommendSpotManager onCameraChangeFinish center is unchange " + "zoom "
								+ cameraPosition.zoom + "  calculateMarkerIntersection");
					}

					// Same center at a usable zoom: spots are shown again and overlaps recomputed,
					// because the screen bounds change with zoom. With no spots the callback is
					// notified and execution falls through to the request code below.
					if (recommendSpots != null && recommendSpots.size() > 0) {
						showRecommendMarkers();
						resolveMarkerIntersections();
						return;
					} else {
						notifyCameraFinish(cameraPosition);
					}
				}
			} else {

				if (DebugLog.enabled) {
					DebugLog.log("RecommendSpotManager onCameraChangeFinish center is change" + " cur "
							+ cameraPosition.target.toString() + "  last:" + lastCenter);
				}

				boolean inBubbleArea = false;
				if (overlayManager != null) {
					// The overlay manager gets the new center before the area test, so isInArea
					// answers for this position.
					overlayManager.updateCenter(cameraPosition.target);
					inBubbleArea = overlayManager.isInArea(cameraPosition.target);
				}

				lastCenter = cameraPosition.target;
				// 在区域内时不受缩放级别的限制
				if (!inBubbleArea && cameraPosition.zoom < minZoom) {
					if (DebugLog.enabled) {
						DebugLog.log("RecommendSpotManager onCameraChangeFinish center is change" + " zoom "
								+ cameraPosition.zoom + "  clearRecommendSpots");
					}

					// Below the minimum zoom outside an area, only a reverse geocode is requested;
					// spots are cleared and the method returns without a spot request.
					requestRecommendSpot(cameraPosition.target);

					clearRecommendSpots();
					notifyCameraFinish(cameraPosition);
					return;
				}
			}
			if (DebugLog.enabled) {
				DebugLog.log("RecommendSpotManager onCameraChangeFinish update center");
			}

			// Existing spots are tried first; a successful attach ends the handling, so no new
			// request is made for this move.
			if (recommendSpots != null && !recommendSpots.isEmpty()) {
				isAttached = checkAndAttach(cameraPosition.target, recommendSpots,
						false);

				if (DebugLog.enabled) {
					DebugLog.log("RecommendSpotManager onCameraChangeFinish " + "checkAndAttach " + isAttached);
				}
				// 吸附后就不需要添加水波纹
				if (isAttached) {
					return;
				}

				startRippleAnimations();
			}

			// Without a pin the request starts at once; with a pin it starts from the animation's
			// end listener instead.
			if (pinMarker == null || pinMarker.isRemoved()) {
				if (DebugLog.enabled) {
					DebugLog.log("RecommendSpotManager onCameraChangeFinish " + "requestRecommendSpot ");
				}

				requestRecommendAt(cameraPosition, rippleCallback);
			} else {
				playPinJumpAnimation(cameraPosition, rippleCallback);
			}
		} catch (Throwable t) {
			// Any throwable is caught and handed to nl.c with the class and method name.
			nl.c(t, this.getClass().getSimpleName(), "onCameraChangeFinish");
		}
	}

	/**
	 * 执行吸附动作.
	 */
	private void attachSpot(LatLng center, RecommendSpot spot, double range, boolean isOverlay) {
		// Raised before anything else, so the camera-finish event that follows is absorbed by
		// handleCameraChangeFinish.
		setAttaching(true);
		float zoom = -1;
		if (overlayManager != null) {
			float overlayZoom = overlayManager.getAreaZoom();
			// A negative area zoom passes through unchanged; otherwise it is raised to at least
			// minZoom. For example 12 with minZoom 15 gives 15, and -1 stays -1; with no overlay
			// manager the value is -1.
			overlayZoom = overlayZoom < 0 ? overlayZoom : Math.max(minZoom, overlayZoom);
			zoom = overlayZoom;
		}
		spot.attach(zoom);
		// currentSpot is set before stopRippleAnimations so that this spot gets showAttached
		// instead of stopRipple.
		currentSpot = spot;
		stopRippleAnimations();
		if (attachCallback != null) {
			attachCallback.attachedRecommendSpot(spot.getInfo());
		}
		RecommendSpotInfo info = spot.getInfo();
		if (info != null) {
			// The last argument tags the kind of attach: 0 for forced, 1 for distance or click;
			// the regeo failure path records 2.
			SpotStatistics.recordAttach(context, center, info.getTitle(),
					info.location, range, attachDistanceUnit,
					isOverlay ? 0 : 1);
		}
	}

	/**
	 * 推荐点返回结果
	 *
	 * @param result 推荐结果
	 */
	private void onRecommendResult(RecommendResponse result) {
		// 资源已经回收，不再继续推荐点返回后续的逻辑
		if (isDestroyed) {
			return;
		}
		// Read again on every response, so turning adsorb off takes effect at the next result.
		isAdsorbed = (isAdsorbEnabled && result.adsorb == 1); // 是否吸附

		// In area mode a non-empty area list returns without touching spots; spots then come only
		// from overlay area events or addSpotInfos. An empty list notifies null, clears areas and
		// falls through to the spot handling.
		if (options.isAreaVisible() && overlayManager != null) {
			if (result.areas == null || result.areas.size() <= 0) {
				if (areaChangedListener != null) {
					areaChangedListener.onAreaListChanged(null);
					areaChangedListener.onAreaChanged(null);
				}
				overlayManager.clearAreas();
			} else {
				overlayManager.setAreas(result.areas);
				if (areaChangedListener != null) {
					List<AreaInfo> infos = SpotConvertUtils.toAreaInfos(result.areas);
					if (infos != null && infos.size() > 0) {
						try {
							areaChangedListener.onAreaListChanged(infos);
						} catch (Throwable t) {
							t.printStackTrace();
						}
						return;
					}
				}
				return;
			}
		}

		List<RecommendSpotInfo> spots = SpotConvertUtils.toSpotInfos(result.spots);
		handleRecommendSpotInfos(spots);
	}

	/**
	 * 处理推荐点
	 *
	 * @param spots
	 */
	private void handleRecommendSpotInfos(List<RecommendSpotInfo> spots) {
		try {
			// An empty result clears the spots and reverse-geocodes the map center, so the
			// attach-failed callback can still report an address.
			if (spots == null || spots.size() == 0) {
				// 清空原有数据
				clearRecommendSpots();
				requestRecommendSpot(map.getCameraPosition().target);
			} else {
				addRecommendSpots(spots);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}


	/**
	 * 地图即将移动监听
	 *
	 * @param cameraPosition 地图新状态
	 */
	private synchronized void onCameraChange2(CameraPosition cameraPosition) {
		if (DebugLog.enabled) {
			DebugLog.log("RecommendSpotManager onCameraChange begin");
		}
		// 资源已经回收，不再继续地图状态监听后续的逻辑
		if (isDestroyed) {
			return;
		}

		// Called repeatedly during a move, so this keeps lastCameraPosition current for
		// marker-click distances.
		lastCameraPosition = cameraPosition;

		if (mapStatusListeners != null && !mapStatusListeners.isEmpty()) {
			for (MapStatusChangeListener listener : mapStatusListeners) {
				listener.onMapStatusChange();
			}
		}

		// isAttaching is left set here; only the finish event clears it.
		if (isAttaching) {
			if (DebugLog.enabled) {
				DebugLog.log("RecommendSpotManager onCameraChange isAttaching is " + isAttached() + " return");
			}
			return;
		}
		boolean center_unchange = !isCenterChanged(lastCenter, cameraPosition.target);
		if (center_unchange) {
			if (DebugLog.enabled) {
				DebugLog.log("RecommendSpotManager onCameraChange  the center is unchanged " + " return");
			}
			return;
		} else {
			// Any real movement drops the attached state, while lastCenter is kept until the move
			// finishes.
			isAttached = false;
		}

	}

	private static synchronized boolean isOverlapping(Rectangle rect1, Rectangle rect2) {
		// Two intervals overlap when the distance between their centers is less than half the sum
		// of their widths; both sides are doubled to avoid halving. For example left 0 right 10
		// and left 8 right 20 give |10-28| = 18 < 10+12 = 22, so they overlap; edges that only
		// touch give equality and count as apart.
		boolean result = false;
		// 水平方向相交
		if (Math.abs((rect1.left + rect1.right) - (rect2.left + rect2.right)) < (rect1.right
				- rect1.left + rect2.right - rect2.left)) {
			// 垂直方向相交
			if (Math.abs((rect1.top + rect1.bottom) - (rect2.top + rect2.bottom)) < (rect1.bottom
					- rect1.top + rect2.bottom - rect2.top)) {
				result = true;
			} else {
				result = false;
			}
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * 请求推荐点
	 *
	 * @param cameraPosition 地图新状态
	 */
	private void requestRecommendAt(CameraPosition cameraPosition, LatLngCallback rippleCallback) {
		// Below the minimum zoom only a reverse geocode is made; otherwise the callback decides,
		// and from the camera listener it calls requestRecommendSpotAt.
		if (cameraPosition.zoom < minZoom) {
			requestRecommendSpot(cameraPosition.target);
		} else {
			if (rippleCallback != null) {
				rippleCallback.onLatLngResult(cameraPosition.target);
			}
		}
	}

	/**
	 * 请求地址
	 *
	 * @param position 请求地址
	 */
	private void requestRecommendSpot(LatLng position) {
		// The id is the position's hash, so only the result for the most recent position reaches
		// attachedRecommendSpotFailed.
		regeoRequestId = position.hashCode();
		if (requester != null) {
			requester.requestRegeo(regeoRequestId, position, requestRadius);
		}
	}

	/**
	 * 覆盖物（marker）点击的监听
	 *
	 * @param m 被点击的覆盖物
	 */
	private synchronized void onMarkerClicked(Marker m) {
		if (isDestroyed) {
			return;
		}
		if (m == null) {
			return;
		}
		String markerId = m.getId();
		if (TextUtils.isEmpty(markerId)) {
			return;
		}
		// Only the first spot owning the clicked marker is handled, and markers owned by no spot
		// are ignored.
		if (recommendSpots != null && recommendSpots.size() > 0) {
			try {
				for (RecommendSpot ci : recommendSpots) {
					if (ci.hasMarker(markerId)) {
						// Cleared first; attachSpot raises it again when the click leads to an
						// attach.
						setAttaching(false);
						boolean result = spotClickListener != null
								&& spotClickListener.onSpotClick(ci.getInfo());
						// A listener returning true takes over the click and no attach happens.
						if (!result) {
							LatLng spotLatLng = ci.getPosition();
							double dis = 0;
							LatLng copyLatLng = spotLatLng;
							// The distance is measured from the last camera target; with no camera
							// position yet the distance is 0 and the spot's own position is
							// recorded as the center.
							if (lastCameraPosition != null) {
								LatLng cameraLatLng = lastCameraPosition.target;
								dis = AMapUtils.calculateLineDistance(cameraLatLng, spotLatLng);
								copyLatLng = cameraLatLng;
							}
							attachSpot(copyLatLng, ci, dis, false);
						}
						break;
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 重置覆盖物
	 *
	 * @param spots 接驾点
	 */
	private synchronized void addRecommendSpots(List<RecommendSpotInfo> spots) {
		try {
			CameraPosition cameraPosition = currentCameraPosition();
			// 只在缩放≥设定级别时展现
			if (cameraPosition.zoom < minZoom) {
				if (overlayManager == null || !overlayManager.isAreaShown()) {
					return;
				}
			}
			if (DebugLog.enabled) {
				DebugLog.log("RecommendSpotManager addRecommendSpots size:" + spots.size());
			}

			// 推荐点不允许存在重复,去重处理
			if (hasDuplicateInfo(spots)) {
				spots = dedupeInfos(spots);
			}

			// Spots whose info is still present are reused with their markers; the others are
			// destroyed. A null return means everything is rebuilt.
			List<RecommendSpot> retainSpots = retainSpots(spots);

			// Rebuilt in the new list's order; new spots are registered as map status listeners so
			// they get move callbacks.
			recommendSpots.clear();

			for (RecommendSpotInfo spot : spots) {
				if (spot != null) {
					RecommendSpot addr = null;
					if (retainSpots != null) {
						addr = SpotConvertUtils.findSpot(retainSpots, spot);
					}
					if (addr == null) {
						addr = new RecommendSpot(context, map, spot, options);
						addMapStatusListener(addr);
					}
					recommendSpots.add(addr);
				}
			}

			// The order matters: bubble sides are set first, so the overlap pass uses the final
			// bounds, and ripples start only on the resulting list.
			updateSpotPositions();

			resolveMarkerIntersections();

			startRippleAnimations();

			LatLng center = cameraPosition.target;
			// A shown area or an adsorb flag forces the first spot to be attached, skipping the
			// distance test.
			boolean isContains = overlayManager.isAreaShown() || isAdsorbed;
			isAttached = checkAndAttach(center, this.recommendSpots, isContains);

			if (DebugLog.enabled) {
				DebugLog.log("RecommendSpotManager addRecommendSpots checkAndAttach mIsAttach: " + isAttached
						+ " mIsAdsorbed:" + isAdsorbed);
			}

			// When nothing attached, the map center is reverse-geocoded so that the failure
			// callback can report an address.
			if (!isAttached) {
				requestRecommendSpot(map.getCameraPosition().target);
			}
		} catch (Throwable t) {
			nl.c(t, this.getClass().getSimpleName(), "addRecommendSpots");
		}
	}

	private void setAttaching(boolean isAttaching) {
		this.isAttaching = isAttaching;
	}

	/**
	 * 清除掉新配置中不存在的原有地址信息。
	 *
	 * @param mConfigNames 新位置信息。
	 */
	private List<RecommendSpot> retainSpots(List<RecommendSpotInfo> mConfigNames) {
		List<RecommendSpot> retainAddr = null;
		try {
			// Reset here because the previous current spot may be destroyed below; when it is
			// kept, the next attach sets it again.
			currentSpot = null;
			retainAddr = new ArrayList<RecommendSpot>();
			List<RecommendSpot> tmp = new ArrayList<RecommendSpot>();
			for (RecommendSpot addr : recommendSpots) {
				if (null != addr) {
					// Matching uses equals on RecommendSpotInfo via contains.
					if (mConfigNames.contains(addr.getInfo())) {
						retainAddr.add(addr);
					} else {
						if (mapStatusListeners != null) {
							mapStatusListeners.remove(addr);
						}
						tmp.add(addr);
					}
				}
			}
			// Removal happens after the loop, so the list is not changed while it is being
			// iterated.
			for (RecommendSpot addr : tmp) {
				addr.destroy();
				recommendSpots.remove(addr);
			}

		} catch (Throwable t) {
			nl.c(t, this.getClass().getSimpleName(), "clearRecommendAddr");
			return null;
		}
		return retainAddr;
	}

	private void notifyCameraFinish(CameraPosition cameraPosition) {
		if (cameraFinishCallback != null) {
			cameraFinishCallback.onCameraChangeFinished(cameraPosition);
		}
	}

	// 判断RecommendSpotInfo列表中地址有没有重复的.
	private boolean hasDuplicateInfo(List<RecommendSpotInfo> spots) {
		// Pairwise equals comparison, O(n²) for n infos; a throwable returns whatever was found so
		// far.
		boolean hasDuplicate = false;
		try {
			for (int i = 0; i < spots.size() - 1; i++) {
				RecommendSpotInfo spot = spots.get(i);

				for (int j = i + 1; j < spots.size(); j++) {
					RecommendSpotInfo nextSpot = spots.get(j);
					if (spot.equals(nextSpot)) {
						hasDuplicate = true;
						break;
					}
				}
			}
		} catch (Throwable t) {
			nl.c(t, this.getClass().getSimpleName(), "isHaveDuplicateName");
		}

		return hasDuplicate;
	}

	/**
	 * 求一组位置的平均位置
	 *
	 * @param spots 推荐点
	 * @return
	 */
	private LatLng computeCenter(List<RecommendSpot> spots) {
		LatLng latLng = null;
		try {
			double x = 0.0d;
			double y = 0.0d;
			// Arithmetic mean of latitudes and longitudes; for example (30, 120) and (30.002,
			// 120.004) give (30.001, 120.002).
			for (RecommendSpot spot : spots) {
				LatLng current = spot.getPosition();
				x += current.latitude;
				y += current.longitude;
			}
			double lat = x / spots.size();
			double lon = y / spots.size();
			latLng = new LatLng(lat, lon);
		} catch (Throwable t) {
			nl.c(t, getClass().getSimpleName(), "stopRippleAnimation");
		}
		return latLng;
	}

	/**
	 * Keeps the first of each equal info in order, using contains, so it is O(n²).
	 */
	private static ArrayList<RecommendSpotInfo> dedupeInfos(
			List<RecommendSpotInfo> spots) {
		ArrayList<RecommendSpotInfo> arrayList = new ArrayList<RecommendSpotInfo>();
		for (RecommendSpotInfo spot : spots) {
			if (!arrayList.contains(spot)) {
				arrayList.add(spot);
			}
		}
		return arrayList;
	}

	private class MarkerClickListener implements AMap.OnMarkerClickListener {

		@Override
		public boolean onMarkerClick(Marker marker) {
			onMarkerClicked(marker);
			// Returns true for every marker, including markers no spot owns.
			return true;
		}
	}

	private class CameraChangeListener implements AMap.OnCameraChangeListener {

		@Override
		public void onCameraChange(CameraPosition position) {
			onCameraChange2(position);
		}

		@Override
		public void onCameraChangeFinish(CameraPosition position) {
			// The callback runs only when the finish handling reaches a spot request at a usable
			// zoom, directly or after the pin animation.
			handleCameraChangeFinish(position, new LatLngCallback() {
				@Override
				public void onLatLngResult(LatLng result) {
					requestRecommendSpotAt(result);
				}
			});

		}

	}

	private class OverlayEventListener implements SpotOverlayManager.OverlayListener {

		@Override
		public void onClear() {
			// Called when the overlay manager signals a clear, so spots vanish together with the
			// areas.
			clearRecommendSpots();
		}

		@Override
		public void onAreaEvent(AreaEvent event) {
			// Area spots go through the same path as response spots, including the reverse geocode
			// when the list is empty.
			handleRecommendSpotInfos(SpotConvertUtils.toSpotInfos(event.getSpots()));
			if (areaChangedListener != null) {
				areaChangedListener.onAreaChanged(event.getAttachedArea());
			}
		}
	}

	private void registerRegeoListener() {
		requester.setRegeoListener(new RecommendRequester.RegeoListener() {

			@Override
			public void onRegeoResult(int requestId, RegeoResult result) {
				// Results are dropped while requests are paused.
				if (CoreFlags.paused) {
					return;
				}
				// Reported only when a callback is set and the id matches the latest request; an
				// older position's result is discarded.
				if (attachCallback != null && requestId == regeoRequestId) {
					if (result != null) {
						try {
							RegeocodeAddress ra = result.getAddress();
							if (ra != null) {
								attachCallback.attachedRecommendSpotFailed(ra);
								// Recorded with distance 0 and kind 2, using the result location
								// as both center and spot.
								SpotStatistics.recordAttach(context, result.getLocation(),
										ra.getFormatAddress(), result.getLocation(),
										0.0, attachDistanceUnit, 2);
							}
						} catch (Throwable t) {
							t.printStackTrace();
						}
					}
				}
			}
		});
	}

	private void initRequester() {
		if (DebugLog.enabled) {
			DebugLog.log("RecommendSpotManager initRecommendManager ");
		}
		requester = new RecommendRequester(context);
		requester.setResultListener(new RecommendRequester.ResultListener() {

			@Override
			public void onResult(RecommendResponse result) {
				// 资源已经回收，不再继续推荐点返回后续的逻辑
				if (isDestroyed) {
					return;
				}
				if (CoreFlags.paused) {
					return;
				}
				if (result != null) {
					onRecommendResult(result);
				}
				// Cleared after every result, including a null one and one whose handling returned
				// early.
				isRequesting = false;
			}
		});
	}

	private void startRippleAnimations() {
		if (DebugLog.enabled) {
			DebugLog.log("RecommendSpotManager startRippleAnimation");
		}
		if (isDestroyed) {
			return;
		}
		// Every spot gets a ripple, including one that is attached.
		for (RecommendSpot spot : recommendSpots) {
			spot.startRipple();
		}
	}

	/**
	 * 停止水波纹动画效果
	 */
	private void stopRippleAnimations() {
		try {
			if (isDestroyed) {
				return;
			}
			for (RecommendSpot spot : recommendSpots) {
				// The attached spot switches to its attached look instead of losing only its
				// ripple.
				if (spot == currentSpot) {
					spot.showAttached();
				} else {
					spot.stopRipple();
				}
			}
		} catch (Throwable t) {
			nl.c(t, getClass().getSimpleName(), "stopRippleAnimation");
		}
	}

	/**
	 * 确定接驾点气泡的显示样式：单气泡（标准）or 单气泡（加强）
	 */
	private void updateSpotPositions() {
		try {
			for (RecommendSpot spot : recommendSpots) {
				// Each bubble is reset first, so flags from the previous layout do not carry over.
				spot.resetBubble();
			}
			List<RecommendSpot> recommendSpots2 = recommendSpots;
			LatLng center = computeCenter(recommendSpots2);
			// With two spots the western one (smaller longitude) is normal and the eastern one
			// enhanced; for example 120.001 and 120.003 leave the first normal.
			if (recommendSpots2.size() == 2) {// 设置两个接乘车点气泡框位置
				if (recommendSpots2.get(0).getPosition().longitude < recommendSpots2.get(1).getPosition().longitude) {
					recommendSpots2.get(0).setEnhanced(false);
					recommendSpots2.get(1).setEnhanced(true);
				} else {
					recommendSpots2.get(0).setEnhanced(true);
					recommendSpots2.get(1).setEnhanced(false);
				}
			} else if (recommendSpots2.size() > 2) {// 设置大于等于三个接乘车点气泡框位置
				for (RecommendSpot spot : recommendSpots2) {
					if (spot.getPosition().longitude < center.longitude) {
						spot.setEnhanced(false);
					}
				}
			}
			// 前三个接乘气泡经度几乎相同时按纬度排序
			if (recommendSpots2.size() > 2) {
				if (Math.abs(recommendSpots2.get(0).getPosition().longitude
						- recommendSpots2.get(1).getPosition().longitude) < 1.0E-5
						&& Math.abs(recommendSpots2.get(1).getPosition().longitude
						- recommendSpots2.get(2).getPosition().longitude) < 1.0E-5) {
					Collections.sort(recommendSpots2, new LatitudeComparator());
					recommendSpots2.get(0).setEnhanced(true);
					recommendSpots2.get(1).setEnhanced(false);
					recommendSpots2.get(2).setEnhanced(true);
				}
			}
		} catch (Throwable t) {
			nl.c(t, getClass().getSimpleName(), "setRecommendMarkerPosition");
		}
	}

	final class LatitudeComparator implements Comparator<Object> {
		@Override
		public int compare(Object first, Object second) {
			int result = 0;
			RecommendSpot rec0 = (RecommendSpot) first;
			RecommendSpot rec1 = (RecommendSpot) second;
			double spot0La = rec0.getPosition().latitude;
			double spot1La = rec1.getPosition().latitude;
			// Ascending latitude, so index 0 is the southernmost spot.
			result = Double.compare(spot0La, spot1La);
			return result;
		}
	}

	/**
	 * 用于刷新覆盖物显示状态。
	 */
	private synchronized void resolveMarkerIntersections() {
		try {
			List<RecommendSpot> nearestAddr = recommendSpots;
			Rectangle recttmp = null;
			// All spots start visible, so spots hidden by an earlier pass can reappear when the
			// layout changes.
			for (RecommendSpot addr : nearestAddr) {
				addr.resetBubble();
				addr.setVisible(true);
			}
			// Greedy in list order: a still-visible spot hides later spots that overlap it, and a
			// hidden spot hides nothing. For example, if A overlaps B and B overlaps C but A does
			// not overlap C, B is hidden and C stays visible.
			for (int i = 0; i < nearestAddr.size() - 1; i++) {// 如果出现重叠则设置为隐藏
				RecommendSpot addr = nearestAddr.get(i);
				if (addr.isVisible()) {
					recttmp = addr.getBounds();
					for (int j = i + 1; j < nearestAddr.size(); j++) {
						RecommendSpot tmpAddr = nearestAddr.get(j);
						if (isOverlapping(recttmp, tmpAddr.getBounds())) {
							tmpAddr.setVisible(false);
						}
					}
				}
			}

			// The attached spot is then forced visible, and any visible spot overlapping it is
			// hidden, so the selection always wins.
			if (isAttached && null != currentSpot && null != currentSpot) {
				recttmp = currentSpot.getBounds();
				currentSpot.setVisible(true);
				for (RecommendSpot addr : nearestAddr) {
					if (addr != currentSpot && addr.isVisible()) {
						if (isOverlapping(recttmp, addr.getBounds())) {
							addr.setVisible(false);
						}
					}
				}
			}

		} catch (Throwable t) {
			nl.c(t, getClass().getSimpleName(), "calculateMarkerIntersection");
		}
	}

	private CameraPosition currentCameraPosition() {
		if (map == null) {
			return null;
		}
		// The cached value is returned once set, so it reflects the last camera event rather than
		// a fresh map read.
		if (lastCameraPosition == null) {
			lastCameraPosition = map.getCameraPosition();
		}
		return lastCameraPosition;
	}

	private void hideRecommendMarkers() {
		try {
			for (RecommendSpot addr : recommendSpots) {
				// Only the current spot stays visible, and isAttached chooses which visibility
				// setter applies.
				if (currentSpot == addr) {
					if (isAttached) {
						addr.setAttachedVisible(true);
					} else {
						addr.setVisible(true);
					}
				} else {
					if (isAttached) {
						addr.setAttachedVisible(false);
					} else {
						addr.setVisible(false);
					}
				}

			}
		} catch (Throwable t) {
			nl.c(t, getClass().getSimpleName(), "hideRecommendMarker");
		}
	}

	private void showRecommendMarkers() {
		try {
			for (RecommendSpot addr : recommendSpots) {
				// Every spot is shown; isAttached chooses the attached or plain visibility setter.
				if (isAttached) {
					addr.setAttachedVisible(true);
				} else {
					addr.setVisible(true);
				}
			}
		} catch (Throwable t) {
			nl.c(t, getClass().getSimpleName(), "pinJumpAnimation");
		}
	}

	private static boolean isCenterChanged(LatLng oldCenter, LatLng newCenter) {
		// A null on either side counts as changed.
		if (oldCenter != null && newCenter != null) {
			if (DebugLog.enabled) {
				DebugLog.log("RecommendSpotManager checkLatLngChange" + " before:" + oldCenter.toString()
						+ "  after:" + newCenter.toString());
			}
			double xbefore = oldCenter.longitude;// 经度
			double xafter = newCenter.longitude;
			double xdiv = Math.abs(xbefore - xafter);
			double ybefore = oldCenter.latitude;
			double yafter = newCenter.latitude;
			double ydiv = Math.abs(ybefore - yafter);
			// Both axes must move no more than 0.000005 degrees, which is about 0.55 m of
			// latitude; for example a latitude shift of 0.000004 with no longitude shift counts as
			// unchanged.
			if (xdiv <= 0.000005 && ydiv <= 0.000005) {
				return false;
			}
		}
		return true;
	}

	private boolean checkAndAttach(LatLng center,
								   List<RecommendSpot> nearestAddr, boolean isContains) {
		if (null == nearestAddr || recommendSpots.isEmpty()) {
			return false;
		} else {
			try {
				boolean isInBubbleArea = (overlayManager != null) && overlayManager.isInArea(center);
				// With attaching disabled, outside an area and not forced, attached means only
				// that the current spot still sits at the center within tolerance; attachSpot is
				// not called.
				if (!this.isAttachEnabled && !isInBubbleArea && !isContains) {
					// 判断中心点是否发生变化
					return null != this.currentSpot
							&& !isCenterChanged(currentSpot.getPosition(), center);
				}
				double amapUtilsDis = -1;
				RecommendSpot nearestCutsomPoint = nearestAddr.get(0);
				// A forced attach takes the first spot and records the spot info's own distance as
				// the range.
				if (isContains) { // 动态普通泡泡吸附
					attachSpot(center, nearestCutsomPoint, nearestCutsomPoint.getInfo().distance, isContains);
					return true;
				}
				Point centerPoint = map.getProjection().toScreenLocation(center);
				int count = 0;
				// Only visible spots compete, and the first visible one seeds the minimum. For
				// example, with a 50 px limit, visible spots at 30 px and 70 px attach the 30 px
				// one.
				for (RecommendSpot current : nearestAddr) {
					if (current.isVisible()) {
						double customPointDis;
						if (this.attachDistanceUnit == AttachDistanceUnit.PIXELS) {
							Point currentSpotPoint = map.getProjection()
									.toScreenLocation(current.getPosition());
							customPointDis = Math.sqrt(Math.pow(centerPoint.x - currentSpotPoint.x, 2)
									+ Math.pow(centerPoint.y - currentSpotPoint.y, 2));
						} else {
							customPointDis = AMapUtils.calculateLineDistance(
									current.getPosition(), center);
						}
						if (count++ == 0) {
							nearestCutsomPoint = current;
							amapUtilsDis = customPointDis;
						} else if (customPointDis < amapUtilsDis) {
							nearestCutsomPoint = current;
							amapUtilsDis = customPointDis;
						}

					}
				}

				// 坐标吸附
				if (isInBubbleArea || (amapUtilsDis <= attachDistance
						&& nearestCutsomPoint.isVisible())) {
					attachSpot(center, nearestCutsomPoint, amapUtilsDis, isContains);
					return true;
				}
			} catch (Throwable t) {
				nl.c(t, this.getClass().getSimpleName(), "checkAndAttach2");
			}
		}
		return false;
	}

	/**
	 * 请求新的接乘位气泡信息
	 */
	public synchronized void requestRecommendSpotAt(LatLng latLng) {
		// A destroyed or uninitialized manager does nothing; after destroy() requester is null and
		// is not rebuilt, because isInitialized is false.
		if (!isDestroyed && isInitialized) {
			if (requester == null) {
				initRequester();
			}
			if (requester != null) {
				// Without a provider the old spots are cleared before requesting.
				if (requester.getProvider() == null) {
					clearRecommendSpots();
				}
				RecommendRequest request = new RecommendRequest(latLng, requestRadius,
						requestCount);
				requester.request(request);
				isRequesting = true;
			}
		}
	}

	private boolean isRequesting;

	public synchronized void onMarkerSelected(Marker marker) {

	}

	public synchronized void onCameraChangeStart(CameraPosition cameraPosition) {

	}

	/**
	 * 地图结束时移动的回调
	 *
	 * @param cameraPosition 地图状态
	 */
	public synchronized void onCameraChangeEnd(CameraPosition cameraPosition) {

	}

	/**
	 * <p/>
	 * 设置接驾点提供器
	 *
	 * @param provider IRecommendSpotProvider child
	 */
	public void setSpotProvider(IRecommendSpotProvider provider) {
		// Only takes effect once the constructor has passed its status check and before destroy().
		if (requester != null) {
			requester.setProvider(provider);
		}
	}

	/**
	 * 设置推荐点请求的监听
	 *
	 * @param listener 请求监听
	 */
	public void setRequestRecommendSpotListener(RequestRecommendSpotListener listener) {
		if (requester != null) {
			requester.setRequestListener(listener);
		}
	}

	/**
	 * <p/>
	 * 添加地图状态监听
	 *
	 * @param listener 地图状态监听
	 */
	public void addMapStatusListener(MapStatusChangeListener listener) {
		// Duplicates are allowed and null is ignored; each listener is notified once per
		// registration on every camera event.
		if (mapStatusListeners == null) {
			mapStatusListeners = new ArrayList<MapStatusChangeListener>();
		}
		if (listener != null) {
			mapStatusListeners.add(listener);
		}
	}

	/**
	 * <p/>
	 * 设置当前接乘车点显示的最小缩放级别
	 *
	 * @param minZoom 地图缩放级别
	 */
	public void setMinZoom(int minZoom) {
		// Not validated; it is read at each camera event and when spots are added.
		this.minZoom = minZoom;
	}

	/**
	 * <p/>
	 * 设置当前接乘车点的请求半径
	 *
	 * @param radius : 单位米
	 */
	public void setRequestRadius(int radius) {
		if (radius > 0) {
			requestRadius = radius;
		}
	}

	/**
	 * <p/>
	 * 设置当前接乘车点的请求个数
	 *
	 * @param count 当前个数
	 */
	public void setRequestCount(int count) {
		// Not validated; it is passed as is in the next RecommendRequest.
		requestCount = count;
	}

	/**
	 * <p/>
	 * 设置距离吸附范围
	 *
	 * @param distance 距离
	 * @param unit     距离单位 1 米 2 像素
	 */
	public void setAttachDistance(int distance, int unit) {
		// The unit is stored even if it is neither constant, and checkAndAttach then measures in
		// meters without the clamp. With METERS the distance is clamped to 5..100, so 3 becomes 5
		// and 150 becomes 100; pixel distances are stored as given.
		attachDistanceUnit = unit;
		if (attachDistanceUnit == AttachDistanceUnit.METERS) {
			int min = 5;
			int max = 100;
			if (distance < min) {
				distance = min;
			}
			if (distance > max) {
				distance = max;
			}
			this.attachDistance = distance;
		} else {
			this.attachDistance = distance;
		}
	}

	/**
	 * <p/>
	 * 设置距离吸附范围(以像素为单位)
	 *
	 * @param distance 距离
	 */
	public void setAttachDistancePixels(int distance) {
		setAttachDistance(distance, AttachDistanceUnit.PIXELS);
	}

	/**
	 * <p/>
	 * 设置距离吸附范围 以米为单位
	 *
	 * @param distance 距离
	 */
	public void setAttachDistanceMeters(int distance) {
		setAttachDistance(distance, AttachDistanceUnit.METERS);
	}

	/**
	 * 设置距离吸附范围的单位:米  像素
	 *
	 */
	public class AttachDistanceUnit {
		// 像素
		public final static int PIXELS = 2;
		// 米
		public final static int METERS = 1;
	}

	/**
	 * 推荐点样式模式
	 */
	public class RecommendSpotDisplayMode {
		/**
		 * 模式一
		 */
		public final static int MODE_ONE = 1;
		/**
		 * 模式二
		 */
		public final static int MODE_TWO = 2;
	}

	/**
	 * <p/>
	 * 设置推荐点是否能够吸附
	 *
	 * @param isAttach true 吸附  false 不吸附
	 */
	public void setAttachEnabled(boolean isAttach) {
		this.isAttachEnabled = isAttach;
	}

	/**
	 * 设置停靠点是否能默认吸附
	 *
	 * @param isAttach true 吸附  false 不吸附
	 */
	public void setAdsorbEnabled(boolean isAttach) {
		// Read when the next response arrives.
		this.isAdsorbEnabled = isAttach;
	}

	/**
	 * <p/>
	 * 地图结束移动的回调
	 */
	public interface CameraChangeFinishCallback {
		void onCameraChangeFinished(CameraPosition position);
	}

	/**
	 * <p/>
	 * Pin点吸附的回调
	 */
	public interface AttachRecommendSpotCallback {
		/**
		 * Called on every attach, including one triggered by a marker click.
		 */
		void attachedRecommendSpot(RecommendSpotInfo info);

		/**
		 * Called with the address from the latest matching regeo result when spots did not attach.
		 */
		void attachedRecommendSpotFailed(RegeocodeAddress address);
	}

	/**
	 * <p/>
	 * 设置pin点吸附的回调
	 *
	 * @param cb 吸附接口回调
	 */
	public void setAttachCallback(AttachRecommendSpotCallback cb) {
		attachCallback = cb;
	}

	/**
	 * <p/>
	 * 设置地图结束移动的回调
	 *
	 * @param cb 地图结束移动回调
	 */
	public void setCameraFinishCallback(CameraChangeFinishCallback cb) {
		this.cameraFinishCallback = cb;
	}

	/**
	 * <p/>
	 * 可接乘位区域变化监听
	 */
	public interface OnAreaChangedListener {
		/**
		 * Receives null when a response carries no areas.
		 */
		void onAreaListChanged(List<AreaInfo> areaInfos);

		/**
		 * 推荐吸附的可接乘位
		 */
		void onAreaChanged(AreaInfo attachedArea);

	}

	/**
	 * <p/>
	 * 设置可接乘位区域变化监听
	 *
	 * @param listener 监听
	 */
	public void setAreaChangedListener(OnAreaChangedListener listener) {
		areaChangedListener = listener;
	}

	public interface OnRecommendSpotClickListener {
		/**
		 * Returning true stops the click from attaching the spot.
		 */
		boolean onSpotClick(RecommendSpotInfo spotInfo);
	}

	/**
	 * <p/>
	 * 设置推荐点被点击的监听
	 *
	 * @param l 点击事件监听
	 */
	public void setSpotClickListener(OnRecommendSpotClickListener l) {
		this.spotClickListener = l;
	}

	/**
	 * <p/>
	 * pin点动画的回调
	 */
	public interface PinMarkerAnimationCallback {
		/**
		 * pin点起跳动画准备执行的回调 如果return true表示外部已经处理，SDK内部就不再进行相关动画了
		 *
		 * @param pinMarker
		 * @param latLng
		 */
		boolean onPinMarkerJump(Marker pinMarker, LatLng latLng);
	}

	/**
	 * <p/>
	 * 设置pin大头针跳动动画的回调
	 *
	 * @param cb 动画回调
	 */
	public void setPinAnimationCallback(PinMarkerAnimationCallback cb) {
		pinAnimationCallback = cb;
	}

	/**
	 * 播放pin点跳动动画效果
	 *
	 * @param cameraPosition
	 */
	private void playPinJumpAnimation(final CameraPosition cameraPosition,
									  final LatLngCallback latLngCallback) {
		try {
			if (DebugLog.enabled) {
				DebugLog.log("RecommendSpotManager pinJumpAnimation begin");
			}
			if (isDestroyed) {
				return;
			}
			// When the callback handles the jump, the request that normally follows the animation
			// end is skipped as well.
			if (pinAnimationCallback != null
					&& pinAnimationCallback.onPinMarkerJump(pinMarker,
					cameraPosition.target)) {
				if (DebugLog.enabled) {
					DebugLog.log("RecommendSpotManager pinJumpAnimation external already processed");
				}
				return;
			}
			if (pinMarker != null) {
				Point startPt = map.getProjection().toScreenLocation(
						cameraPosition.target);
				// The start point is 80 dp above the center on screen, converted back to a map
				// position.
				startPt.y -= getPinOffsetPx(context);
				LatLng startLatLng = map.getProjection().fromScreenLocation(startPt);
				Animation animation = new TranslateAnimation(startLatLng);
				/*
				 * 模拟“重力加速度” 的加速度位移曲线
				 */
				animation.setInterpolator(new Interpolator() {

					@Override
					public float getInterpolation(float input) {

						double result;
						if (input <= 0.5) {
							result = 2.0 * (0.5 - input) * (0.5 - input);
						} else {
							result = Math.sqrt((input - 0.5f) * (1.5f - input));
						}

						return (float) (0.5 - result);
					}
				});
				animation.setDuration(400);
				pinMarker.setAnimation(animation);
				pinMarker.setAnimationListener(new Animation.AnimationListener() {

					public void onAnimationStart() {

					}

					public void onAnimationEnd() {
						// The request runs on the main thread through the handler; after destroy()
						// the handler is null and the post is dropped.
						postToMain(new Runnable() {
							@Override
							public void run() {
								try {
									requestRecommendAt(cameraPosition, latLngCallback);
								} catch (Throwable t) {
									t.printStackTrace();
								}
							}
						});
					}
				});
				if (DebugLog.enabled) {
					DebugLog.log("RecommendSpotManager pinJumpAnimation startAnimation");
				}
				// Without a provider, the old spots are removed before the jump starts.
				if (requester != null && requester.getProvider() == null) {
					clearRecommendSpots();
				}
				pinMarker.startAnimation();
			}
		} catch (Throwable t) {
			nl.c(t, this.getClass().getSimpleName(), "pinJumpAnimation");
		}
	}

	public Marker getPinMarker() {
		return pinMarker;
	}

	/**
	 * 添加接乘车点WithOption
	 *
	 * @param aInfos 要添加的数据
	 */
	public void addSpotInfos(List<RecommendSpotInfo> aInfos) {
		// Ignored before initialization and for empty lists; otherwise it goes through the same
		// rebuild as a response.
		if (isInitialized) {
			if (aInfos != null && aInfos.size() != 0) {
				addRecommendSpots(aInfos);
			}
		}
	}

	/**
	 * <p/>
	 * 在地图中心位置展示PIN点
	 *
	 * @param offsetX    center x方向的偏差
	 * @param offsetY    大头针中心Y方向的偏差
	 * @param descriptor 大头针 图标
	 */
	public void showPinMarker(int offsetX, int offsetY, BitmapDescriptor descriptor) {
		if (!isInitialized) {
			return;
		}
		if (map != null) {
			// The map's center point is moved to the given offset, and the pin is placed at the
			// same pixels so it stays over that point while the map moves.
			map.setPointToCenter(offsetX, offsetY);

			// The pin is created once with zIndex 13; later calls only swap its icon.
			if (pinMarker == null || pinMarker.isRemoved()) {
				pinMarker = map
						.addMarker(new MarkerOptions()
								.icon(descriptor)
								.zIndex(13));
			} else {
				pinMarker.setIcon(descriptor);
			}

			pinMarker.setPositionByPixels(offsetX, offsetY);
		}
	}

	interface LatLngCallback {
		void onLatLngResult(LatLng result);
	}

	/**
	 * <p/>
	 * 是否正在吸附
	 *
	 * @return true: 正在吸附  false : 未在吸附
	 */
	public boolean isAttaching() {
		return isAttaching;
	}

	/**
	 * <p/>
	 * 是否已经吸附
	 *
	 * @return 当前是否吸附，true: 吸过去了  false : 未吸附
	 */
	public boolean isAttached() {
		return isAttached;
	}

	/**
	 * 清除覆盖物及响应的结果
	 */
	public synchronized void clearRecommendSpots() {
		try {
			// Spots are unregistered before they are destroyed, so no destroyed spot receives
			// camera events.
			if (mapStatusListeners != null) {
				mapStatusListeners.removeAll(recommendSpots);
			}
			currentSpot = null;
			for (RecommendSpot spot : recommendSpots) {
				if (null != spot) {
					spot.destroy();
				}
			}
			recommendSpots.clear();
		} catch (Throwable t) {
			nl.c(t, getClass().getSimpleName(), "clearRecommendAddr");
		}
	}

	private void postToMain(Runnable r) {
		if (mainHandler != null) {
			mainHandler.post(r);
		}
	}

	/**
	 * 清空坐标点及取消请求
	 */
	public void destroy() {
		try {
			// The flags are set first, so callbacks already queued return early while resources
			// are released.
			this.isInitialized = false;
			this.isDestroyed = true;
			if (requester != null) {
				requester.destroy();
				// Nulled so requestRecommendSpotAt cannot build a new requester.
				requester = null;
			}
			clearRecommendSpots();
			if (recommendSpots != null) {
				recommendSpots.clear();
			}
			if (overlayManager != null) {
				overlayManager.destroy();
			}
			if (pinMarker != null) {
				pinMarker.destroy();
			}
			if (map != null) {
				map.removeOnCameraChangeListener(cameraChangeListener);
				map.removeOnMarkerClickListener(markerClickListener);
			}
			if (mapStatusListeners != null) {
				mapStatusListeners.clear();
			}
			// One statistics event is recorded per destroy.
			SpotStatistics.recordEvent(context, 1);
			attachCallback = null;
			pinAnimationCallback = null;
			mainHandler = null;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检测是否有给定id的区域覆盖物
	 */
	public boolean hasOverlayWithId(String id) {
		if (overlayManager != null) {
			// False when the overlay manager was never created.
			return overlayManager.hasArea(id);
		}
		return false;
	}

	/**
	 * 设置可接乘位气泡的请求频率
	 */
	public void setRequestInterval(int interval) {
		if (requester != null) {
			// Forwarded only while a requester exists; after destroy() this does nothing.
			requester.setInterval(interval);
		}
	};

	/**
	 * 设置推荐点请求的超时时间
	 */
	public void setRequestTimeout(long timeout) {
		if (requester != null) {
			requester.setTimeout(timeout);
		}
	}

	/**
	 * 获取当前sdk的version
	 *
	 * @return
	 */
	public String getVersion() {
		return "2.1.0";
	};

	/**
	 * <p/>
	 * 暂停网络请求加载地址
	 */
	public synchronized void pauseRequests() {
		// CoreFlags.paused is a field on the class rather than this instance, so it is shared by
		// every manager; this class checks it only when results arrive.
		CoreFlags.paused = true;
	}

	/**
	 * <p/>
	 * 重启网络请求加载地址
	 */
	public synchronized void resumeRequests() {
		// Results arriving after this are handled again; results dropped while paused are not
		// replayed.
		CoreFlags.paused = false;
	}

}
