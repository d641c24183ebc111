/*
 * A base fragment that combines the filter panel with a breadcrumb trail and a contact banner that
 * slides away while the filter is open. Crumbs passed in through the arguments are loaded on
 * attach. setupBreadcrumbs shows them plus the current title, and a click on a crumb pops the back
 * stack to that crumb's tag. The filter open and close callbacks animate the banner's top padding
 * between zero and minus its measured height. Both directions read contactBannerView, which this
 * class never assigns, so a subclass has to set it.
 */
package com.lanlevia.visits.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevia.common.ui.FilterFragment;
import com.lanlevia.folio.ui.FolioFragment;
import com.lanlevia.visits.entities.Breadcrumb;
import com.lanlevia.visits.entities.VisitHelper;

import java.util.Stack;

public abstract class VisitFilterFragment extends FilterFragment implements IVisitDetailListenersContext {

    protected static final String BREADCRUMB_KEY = "BREADCRUMB";
    /**
     * Crumbs for the screens that lead here, oldest first; the current screen is only added to the
     * adapter's copy.
     */
    protected Stack<Breadcrumb> breadcrumbStack = new Stack<>();
    protected VisitDetailBreadcrumbLayoutAdapter breadcrumbAdapter;
    protected RelativeLayout contactBannerView;

    /**
     * Banner height captured when hiding a laid-out banner; stays 0 until then and is the start
     * offset for showing.
     */
    private int initializedContactBannerHeight;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Crumbs are appended rather than assigned, and the cast expects a Stack of Breadcrumb
        // under this key.
        if (getArguments() != null && getArguments().containsKey(BREADCRUMB_KEY))
            breadcrumbStack.addAll((Stack<Breadcrumb>) getArguments().getSerializable(BREADCRUMB_KEY));
    }

    @Override
    public void onBreadcrumbClicked(View view) {
        // An untagged view is not navigable, so nothing is popped.
        if (view.getTag() == null) return;
        // The inclusive flag also removes the entry named by the tag, not just those above it.
        getParentFragmentManager().popBackStack((String)view.getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);

        FolioFragment folioFragment = (FolioFragment) getParentFragmentManager().findFragmentByTag(FolioFragment.TAG);
        if (folioFragment != null && folioFragment.isFullyOpen()) {
            folioFragment.closeDrawer();
        }
    }

    @Override
    public void onFilterClick() {
        super.onFilterClick();
        hideContactBanner();
    }

    @Override
    public void onFilterClose() {
        super.onFilterClose();
        showContactBanner();
    }

    /**
     * Works on a copy, so breadcrumbStack stays unchanged. With two stored crumbs, the copy holds
     * three and the list scrolls to index 2, the title.
     */
    protected void setupBreadcrumbs(RecyclerView layout, String title) {
        Stack<Breadcrumb> outStack = new Stack<>();
        outStack.addAll(breadcrumbStack);
        outStack.add(new Breadcrumb(title, null));

        layout.setAdapter(breadcrumbAdapter = new VisitDetailBreadcrumbLayoutAdapter(this, outStack));
        layout.setHasFixedSize(true);
        layout.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        layout.getLayoutManager().scrollToPosition(outStack.size() - 1);
    }

    private void hideContactBanner() {
        // Height is refreshed only once the view has a layout; otherwise the last captured value
        // is kept.
        if (ViewCompat.isLaidOut(contactBannerView)) {
            if (initializedContactBannerHeight != contactBannerView.getHeight())
                initializedContactBannerHeight = contactBannerView.getHeight();
        }
        // Without a measured height there is nothing to slide.
        if (initializedContactBannerHeight == 0)
            return;

        // A 120 px banner animates its top padding from 0 to -120, moving its content up out of
        // view.
        animateContactBanner(0, -initializedContactBannerHeight);
    }

    private void showContactBanner() {
        animateContactBanner(-initializedContactBannerHeight, 0);
    }

    // Slides the banner by animating its top padding
    private void animateContactBanner(int start, int stop) {
        ValueAnimator animator = ValueAnimator.ofInt(start, stop);
        animator.setStartDelay(VisitHelper.CONTACT_BANNER_ANIMATION_DELAY);
        animator.setDuration(VisitHelper.CONTACT_BANNER_ANIMATION_DURATION);
        animator.addUpdateListener(animation -> {
            // Each frame sets the interpolated top padding, zeroes the other sides and requests a
            // layout so the change is drawn.
            contactBannerView.setPadding(0, (int) animation.getAnimatedValue(), 0, 0);
            contactBannerView.requestLayout();
        });
        animator.start();
    }
}
