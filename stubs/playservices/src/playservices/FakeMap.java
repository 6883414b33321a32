// Stand-in for Google Play services' map (part of stubs/playservices): the GoogleMap that
// ShadowSupportMapFragment and ShadowMapView hand to onMapReady. It draws nothing; it records the
// markers (each icon wraps the bitmap or resource it was made from) and the map type it is given
// and taps a marker through the app's marker-click listener.
package playservices;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.internal.zzar;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Plays the part of the Maps SDK's map, which Google Play services hand to onMapReady on a device
 * (the SDK itself shows its unavailable state here): a GoogleMap that records the markers and the
 * map type it is given.
 */
public final class FakeMap {

    /** The map last handed to each callback (an activity or fragment of the app). */
    private static final Map<OnMapReadyCallback, FakeMap> HANDED = new WeakHashMap<>();

    public final List<MarkerOptions> markers = new ArrayList<>();
    /** Each marker's own delegate, which keeps the tag the app sets on it. */
    private final List<zzt> delegates = new ArrayList<>();
    private zzar markerClick;
    public int mapType = -1;
    public final GoogleMap map;

    /** The map handed to this callback's onMapReady, or null before it was handed one. */
    public static FakeMap of(OnMapReadyCallback callback) {
        return HANDED.get(callback);
    }

    static void handedTo(OnMapReadyCallback callback, FakeMap map) {
        HANDED.put(callback, map);
    }

    /** A tap on the i-th marker shown: the app's marker-click listener gets it, as from the SDK. */
    public boolean tap(int i) {
        try {
            return markerClick != null && markerClick.zza(delegates.get(i));
        } catch (android.os.RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    FakeMap() {
        BitmapDescriptorFactory.zza(proxy(zze.class, (name, args) -> ObjectWrapper.wrap(args == null ? name : args[0])));
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, (name, args) -> ObjectWrapper.wrap(name)));
        IUiSettingsDelegate ui = proxy(IUiSettingsDelegate.class, (name, args) -> null);
        map = new GoogleMap(proxy(IGoogleMapDelegate.class, (name, args) -> {
            switch (name) {
                case "addMarker":
                    markers.add((MarkerOptions) args[0]);
                    zzt delegate = marker((MarkerOptions) args[0]);
                    delegates.add(delegate);
                    return delegate;
                case "clear":
                    markers.clear();
                    delegates.clear();
                    return null;
                case "setOnMarkerClickListener":
                    markerClick = (zzar) args[0];
                    return null;
                case "setMapType":
                    mapType = (Integer) args[0];
                    return null;
                case "getUiSettings":
                    return ui;
                case "getCameraPosition":
                    return new CameraPosition(new LatLng(0, 0), 6, 0, 0);
                default:
                    return null;
            }
        }));
    }

    /** The marker's own delegate: title, snippet and position from its options, and its tag. */
    private static zzt marker(MarkerOptions options) {
        Object[] tag = new Object[1];
        return proxy(zzt.class, (name, args) -> {
            switch (name) {
                case "getTitle":
                    return options.getTitle();
                case "getSnippet":
                    return options.getSnippet();
                case "getPosition":
                    return options.getPosition();
                case "zze":
                    tag[0] = args[0];
                    return null;
                case "zzk":
                    return tag[0];
                default:
                    return null;
            }
        });
    }

    private interface Answer {
        Object answer(String name, Object[] args) throws Exception;
    }

    private static <T> T proxy(Class<T> type, Answer answer) {
        return type.cast(Proxy.newProxyInstance(FakeMap.class.getClassLoader(), new Class<?>[]{type},
                (p, method, args) -> {
                    Object r = answer.answer(method.getName(), args);
                    if (r != null || !method.getReturnType().isPrimitive()) return r;
                    Class<?> t = method.getReturnType();
                    return t == boolean.class ? false : t == void.class ? null : t == float.class ? 0f
                            : t == double.class ? 0d : t == long.class ? 0L : 0;
                }));
    }
}
