/*
 * Receives the drawable that an image load produced, which may be null.
 */
package mitetra.rtiai.util.image;

import android.graphics.drawable.Drawable;

public interface ImageLoadCallback {
	public void onImageLoaded(Drawable drawable);
}
