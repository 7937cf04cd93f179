package com.bramerel.animation.videomaker;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;

/**
 * Mends a host fault: Robolectric 4.18.1's AssetManager lists every file below a folder as a path
 * ("a/b/c.txt") instead of its direct entries ("a"), as Android does. Registered in robolectric.properties.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class AssetListShadow extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] paths = ShadowArscAssetManager14.nativeList(ptr, path);
        if (paths == null) return null;
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (String p : paths) {
            int slash = p.indexOf('/');
            names.add(slash < 0 ? p : p.substring(0, slash));
        }
        return names.toArray(new String[0]);
    }
}
