// Replacement for the launcher-shortcut helper library's ShortcutInfoCompatV2 (placed by that library in
// androidx.core.content.pm; not served by the registry), written from the callers: a pinned-shortcut description
// with the helper's extra switches, turned into AndroidX's ShortcutInfoCompat.
package androidx.core.content.pm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.IconCompat;

public class ShortcutInfoCompatV2 {
    private final ShortcutInfoCompat info;
    private final boolean iconShapeWithLauncher;
    private final boolean autoCreateWithSameName;
    private final boolean updateIfExist;

    private ShortcutInfoCompatV2(Builder b) {
        ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(b.context, b.id)
                .setShortLabel(b.shortLabel == null ? b.id : b.shortLabel)
                .setIntent(b.intent);
        if (b.icon != null) builder.setIcon(IconCompat.createWithBitmap(toBitmap(b.icon)));
        info = builder.build();
        iconShapeWithLauncher = b.iconShapeWithLauncher;
        autoCreateWithSameName = b.autoCreateWithSameName;
        updateIfExist = b.updateIfExist;
    }

    private static Bitmap toBitmap(Drawable d) {
        if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) return ((BitmapDrawable) d).getBitmap();
        int w = Math.max(1, d.getIntrinsicWidth());
        int h = Math.max(1, d.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, w, h);
        d.draw(canvas);
        return bitmap;
    }

    public ShortcutInfoCompat getInfo() {
        return info;
    }

    public String getId() {
        return info.getId();
    }

    public CharSequence getShortLabel() {
        return info.getShortLabel();
    }

    public boolean isIconShapeWithLauncher() {
        return iconShapeWithLauncher;
    }

    public boolean isAutoCreateWithSameName() {
        return autoCreateWithSameName;
    }

    public boolean isUpdateIfExist() {
        return updateIfExist;
    }

    public static class Builder {
        private final Context context;
        private final String id;
        private CharSequence shortLabel;
        private Drawable icon;
        private Intent intent;
        private boolean iconShapeWithLauncher;
        private boolean autoCreateWithSameName;
        private boolean updateIfExist;

        public Builder(Context context, String id) {
            this.context = context;
            this.id = id;
        }

        public Builder setShortLabel(CharSequence label) {
            this.shortLabel = label;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder setIntent(Intent intent) {
            this.intent = intent;
            return this;
        }

        /** Let the launcher mask the icon into its own shape. */
        public Builder iconShapeWithLauncher(boolean value) {
            this.iconShapeWithLauncher = value;
            return this;
        }

        /** Create the shortcut even when one with the same label exists. */
        public Builder autoCreateWithSameName(boolean value) {
            this.autoCreateWithSameName = value;
            return this;
        }

        /** Update a shortcut with the same id instead of adding another. */
        public Builder updateIfExist(boolean value) {
            this.updateIfExist = value;
            return this;
        }

        public ShortcutInfoCompatV2 build() {
            return new ShortcutInfoCompatV2(this);
        }
    }
}
