// Stand-in for SimpleCropView's callback.CropCallback (com.isseiaoki:simplecropview, not served here).
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback {

    void onSuccess(Bitmap cropped);

    void onError(Throwable e);
}
