package com.elvefen.diverlogplus.locations;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the part of the Maps SDK's map, which Google Play services would hand to onMapReady on a
 * device (here the SDK shows its unavailable state instead): a GoogleMap that records the markers
 * and the map type it is given.
 */
public final class FakeMap {

    public final List<MarkerOptions> markers = new ArrayList<>();
    /** The markers as the app got them back (sharing their tag with the app's). */
    public final List<Marker> shown = new ArrayList<>();
    public int mapType = -1;
    public final GoogleMap map;

    public FakeMap() {
        BitmapDescriptorFactory.zza(proxy(zze.class, (name, args) -> ObjectWrapper.wrap(name)));
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, (name, args) -> ObjectWrapper.wrap(name)));
        IUiSettingsDelegate ui = proxy(IUiSettingsDelegate.class, (name, args) -> null);
        map = new GoogleMap(proxy(IGoogleMapDelegate.class, (name, args) -> {
            switch (name) {
                case "addMarker":
                    markers.add((MarkerOptions) args[0]);
                    zzt delegate = marker((MarkerOptions) args[0]);
                    shown.add(new Marker(delegate));
                    return delegate;
                case "clear":
                    markers.clear();
                    shown.clear();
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
