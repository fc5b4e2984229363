/*
 * Inflates the navigation bar layout into this LinearLayout and keeps references to its title,
 * right-side group, back-to-game button, logo, back icon and left area. Of these, only the title
 * has a public setter, and three of the references are package-private.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.recharge.utils.common.ResourceUtils;

public class NavigationBarView extends LinearLayout {
    LinearLayout rightViewGroup = null;
    TextView titleView = null;
    Button backToGameButton = null;
    private ImageView logoView;
    private ImageView backView;
    private LinearLayout leftLayout;

    public NavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Passing this as the parent attaches the inflated views to the bar, so the returned view
        // is the bar itself and the lookups run on its children.
        View v = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("m4399_ope_view_navigation_bar"), this);

        rightViewGroup = v.findViewById(ResourceUtils.getViewId("navigation_right_view_group"));
        titleView = v.findViewById(ResourceUtils.getViewId("navigation_title"));
        backToGameButton = v.findViewById(ResourceUtils.getViewId("back_to_game"));
        logoView = v.findViewById(ResourceUtils.getViewId("navigation_logo"));
        backView = v.findViewById(ResourceUtils.getViewId("navigation_back"));
        leftLayout = v.findViewById(ResourceUtils.getViewId("navigation_left"));
    }

    public void setTitle(String title) {
        // Ignores the call if the layout has no title view.
        if (titleView != null) {
            titleView.setText(title);
        }
    }


}
