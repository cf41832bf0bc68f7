/*
 * Groups an icon view with title and subtitle text views in package-private fields.
 */
package com.mivorio.dev518489.app474536;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
    ImageView icon;
    TextView title;
    TextView subtitle;
}
