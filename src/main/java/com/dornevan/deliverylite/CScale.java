/*
 * Enlarges a whole view tree by one factor derived from the screen's physical dpi. scaleContents
 * computes the factor from the default display of MainActivity.m_App. scaleViewAndChildren then
 * walks the tree depth-first, multiplying fixed sizes, margins, padding and text size in place.
 * Each call multiplies the current values again, so scaling the same view twice compounds the
 * effect.
 */
package com.dornevan.deliverylite;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CScale {
/**********************************************  Constructor  ****************************************************/
    public CScale() {
    }
/**********************************************  Scale Contents  ****************************************************/
    public void scaleContents(View view) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        MainActivity.m_App.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int nScreenWidth = displaymetrics.widthPixels;
        int nScreenHeight = displaymetrics.heightPixels;
        // Physical dpi divided by the baseline 160; for example, an xdpi of 320 gives 2.0.
        float nLogicalDensityX = displaymetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT;
        float nLogicalDensityY = displaymetrics.ydpi / DisplayMetrics.DENSITY_DEFAULT;

        // Example: 1080 pixels wide at density 2.0 gives 540 dp, so nWidthScale is 1080/540 = 2.0.
        // The factor is roughly the physical density, and taking the minimum keeps the smaller of
        // the two axes.
        int nDpWidth = Math.round(nScreenWidth / nLogicalDensityX);
        int nDpHeight = Math.round(nScreenHeight / nLogicalDensityY);
        float nWidthScale  = (float)nScreenWidth / (float)nDpWidth;
        float nHeightScale = (float)nScreenHeight / (float)nDpHeight;
        float nFinalScale = Math.min(nWidthScale, nHeightScale);
        scaleViewAndChildren(view, nFinalScale);
    }
/**************************************  Scale view and children  *********************************************/
    public static void scaleViewAndChildren(View rootView, float nScale) {
        // Retrieve the view layout
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        // Scale the view itself
        if (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT
                && layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            // MATCH_PARENT and WRAP_CONTENT are negative sentinel values that multiplying would
            // corrupt, so only explicit pixel sizes are scaled. The int result truncates: 45
            // scaled by 1.5 gives 67.
            layoutParams.width *= nScale;
        }
        if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT
                && layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParams.height *= nScale;
        }
        // Scale the view margins
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.leftMargin *= nScale;
            marginLayoutParams.rightMargin *= nScale;
            marginLayoutParams.topMargin *= nScale;
            marginLayoutParams.bottomMargin *= nScale;
        }
        // Setting the params back on the view makes it pick up the new size and margins on the
        // next layout pass.
        rootView.setLayoutParams(layoutParams);
        // Scale the view padding
        rootView.setPadding(
                (int) (rootView.getPaddingLeft() * nScale),
                (int) (rootView.getPaddingTop() * nScale),
                (int) (rootView.getPaddingRight() * nScale),
                (int) (rootView.getPaddingBottom() * nScale));
        // If the root view is a TextView, scale the size of its text
        if (rootView instanceof TextView) {
            TextView textView = (TextView) rootView;
            // getTextSize returns pixels, so the new size is set in PX units to avoid applying the
            // sp conversion a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * nScale);
        }
        // If the root view is a ViewGroup, scale all of its children recursively
        if (rootView instanceof ViewGroup) {
            ViewGroup groupView = (ViewGroup) rootView;
            // Recursion reaches every descendant, so each nested TextView and margin in the tree
            // is scaled once per call.
            for (int childId=0;childId < groupView.getChildCount();childId++) {
                scaleViewAndChildren(groupView.getChildAt(childId), nScale);
            }
        }
    }
}
