/*
 * Feeds an ExpandableListView with group titles and child rows. Group and child counts come from
 * the title list and the title-to-strings map it is given. Each child string is parsed as a float,
 * but it is shown as it is only when the group position is outside 0 to 2. For positions 0, 1 and
 * 2, each row instead shows a fixed label from string resources and the matching BeautyRatio
 * percentage read when the row is drawn. That value is truncated to two decimals and shown both as
 * text with a percent sign and as ProgressBar progress.
 */
package com.zaltalor.beautycalculator;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.Map;
import java.util.Objects;

class MyExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Keeps references to the caller's list and map, not copies of them.
     */
    private final List<String> groupList;
    private final Map<String, List<String>> subCollection;
    private final Context context;


    public MyExpandableListAdapter(Context context, List<String> groupList,
                                   Map<String, List<String>> subCollection) {
        this.context = context;
        this.subCollection = subCollection;
        this.groupList = groupList;
    }

    /**
     * Counts the map's keys, not groupList, so the two agree only while the titles are distinct
     * and each title has an entry.
     */
    @Override
    public int getGroupCount() {
        return subCollection.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Looks up the group's title in the map; requireNonNull turns a title with no entry into a
        // NullPointerException here.
        List<String> childrenList = subCollection.get(groupList.get(groupPosition));
        return Objects.requireNonNull(childrenList).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<String> childrenList = subCollection.get(groupList.get(groupPosition));
        return Objects.requireNonNull(childrenList).get(childPosition);
    }

    /**
     * The IDs are the positions themselves, so an item's ID changes if the items are reordered.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {

        String groupTitle = getGroup(groupPosition).toString();

        // Inflates group_item only when no recycled view is passed in; a reused view just gets its
        // typeface and text set again.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.group_item, null);
        }
        // The typeface is loaded from the asset again on every call.
        Typeface myFont = Typeface.createFromAsset(context.getAssets(), "TIFANYDI.TTF");
        TextView item = view.findViewById(R.id.titleItem);
        item.setTypeface(myFont, Typeface.BOLD);
        item.setText(groupTitle);
        return view;
    }

    /**
     * Row content is rebuilt on each call from the current BeautyRatio values. Rows therefore show
     * newer percentages than the child strings that MainFragment captured earlier.
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                             View view, ViewGroup parent) {
        //Strings
        String[] homeSubCollectionList_item;
        float[] homeSubCollectionValue;
        String homeSubCollectionText = getChild(groupPosition, childPosition).toString();
        String homeSubCollectionValue_item = getChild(groupPosition, childPosition).toString();
        // These defaults come from the child string. The parse throws NumberFormatException if
        // that string is not a number, even for groups whose values are replaced below.
        float valuesSubCollection = Float.parseFloat(getChild(groupPosition, childPosition).
                toString());

        // Group positions follow the order of MainFragment's groupList. childPosition must stay
        // below the array length of its case (7, 13 or 5), which holds only while both files list
        // the same number of items.
        switch (groupPosition) {
            case 0: // Neoclassical Canons
                homeSubCollectionList_item = new String[7];
                homeSubCollectionList_item[0] = context.getResources().getString(R.string.top_face_eyebrows__eyebrows_nose);
                homeSubCollectionList_item[1] = context.getResources().getString(R.string.eyebrows_nose__nose_jaw);
                homeSubCollectionList_item[2] = context.getResources().getString(R.string.top_face_eyebrows__nose_jaw);
                homeSubCollectionList_item[3] = context.getResources().getString(R.string.interocular__nose_width);
                homeSubCollectionList_item[4] = context.getResources().getString(R.string.right_eye_width__left_eye_width);
                homeSubCollectionList_item[5] = context.getResources().getString(R.string.mouth_width__nose_width_by_1_5);
                homeSubCollectionList_item[6] = context.getResources().getString(R.string.face_width__nose_width_by_4);

                homeSubCollectionValue = new float[7];
                homeSubCollectionValue[0] = BeautyRatio.percentage_facetopEyebrows_eyebrowsNose;
                homeSubCollectionValue[1] = BeautyRatio.percentage_eyebrowsNose_noseJaw;
                homeSubCollectionValue[2] = BeautyRatio.percentage_facetopEyebrows_noseJaw;
                homeSubCollectionValue[3] = BeautyRatio.percentage_introcular_noseWidth;
                homeSubCollectionValue[4] = BeautyRatio.percentage_rightEyeWidth_leftEyeWidth;
                homeSubCollectionValue[5] = BeautyRatio.percentage_mouthWidth_noseWidthBy1_5;
                homeSubCollectionValue[6] = BeautyRatio.percentage_faceWidth_noseWidthBy4;

                homeSubCollectionText = homeSubCollectionList_item[childPosition];
                // Example: 87.659 truncates to 87.65, which becomes the text "87.65" and also the
                // value used for the progress bar.
                homeSubCollectionValue_item = String.valueOf(twoDigits(homeSubCollectionValue[childPosition]));
                valuesSubCollection = twoDigits(homeSubCollectionValue[childPosition]);

                break;

            case 1: // Golden ratio
                homeSubCollectionList_item = new String[13];
                homeSubCollectionList_item[0] = context.getResources().getString(R.string.under_eye__interocular);
                homeSubCollectionList_item[1] = context.getResources().getString(R.string.under_eye__nose_width);
                homeSubCollectionList_item[2] = context.getResources().getString(R.string.mouth_width__interocular);
                homeSubCollectionList_item[3] = context.getResources().getString(R.string.upper_lip_jaw__interocular);
                homeSubCollectionList_item[4] = context.getResources().getString(R.string.upper_lip_jaw__nose_width);
                homeSubCollectionList_item[5] = context.getResources().getString(R.string.nose_width__interocular);
                homeSubCollectionList_item[6] = context.getResources().getString(R.string.nose_width__mouth_height);
                homeSubCollectionList_item[7] = context.getResources().getString(R.string.interocular__nose_mouth);
                homeSubCollectionList_item[8] = context.getResources().getString(R.string.lip_height__nose_mouth);
                homeSubCollectionList_item[9] = context.getResources().getString(R.string.face_height__face_width);
                homeSubCollectionList_item[10] = context.getResources().getString(R.string.nose_jaw__mouth_jaw);
                homeSubCollectionList_item[11] = context.getResources().getString(R.string.nose_width__nose_mouth);
                homeSubCollectionList_item[12] = context.getResources().getString(R.string.mouth_width__nose_width);

                homeSubCollectionValue = new float[13];
                homeSubCollectionValue[0] = BeautyRatio.percentage_underEye_introcular;
                homeSubCollectionValue[1] = BeautyRatio.percentage_underEye_noseWidth;
                homeSubCollectionValue[2] = BeautyRatio.percentage_mouthwidth_introcular;
                homeSubCollectionValue[3] = BeautyRatio.percentage_upperLipJaw_introcular;
                homeSubCollectionValue[4] = BeautyRatio.percentage_upperLipJaw_noseWidth;
                homeSubCollectionValue[5] = BeautyRatio.percentage_noseWidth_introcular;
                homeSubCollectionValue[6] = BeautyRatio.percentage_noseWidth_mouthHeight;
                homeSubCollectionValue[7] = BeautyRatio.percentage_introcular_noseMouth;
                homeSubCollectionValue[8] = BeautyRatio.percentage_lipHeight_noseMouth;
                homeSubCollectionValue[9] = BeautyRatio.percentage_faceHeight_faceWidth;
                homeSubCollectionValue[10] = BeautyRatio.percentage_noseJaw_mouthJaw;
                homeSubCollectionValue[11] = BeautyRatio.percentage_noseWidth_noseMouth;
                homeSubCollectionValue[12] = BeautyRatio.percentage_mouthWidth_noseWidth;

                homeSubCollectionText = homeSubCollectionList_item[childPosition];
                homeSubCollectionValue_item = String.valueOf(twoDigits(homeSubCollectionValue[childPosition]));
                valuesSubCollection = twoDigits(homeSubCollectionValue[childPosition]);

                break;

            case 2: // Symmetry
                homeSubCollectionList_item = new String[5];
                homeSubCollectionList_item[0] = context.getResources().getString(R.string.eyebrows_symmetry);
                homeSubCollectionList_item[1] = context.getResources().getString(R.string.eyes_symmetry);
                homeSubCollectionList_item[2] = context.getResources().getString(R.string.nose_symmetry);
                homeSubCollectionList_item[3] = context.getResources().getString(R.string.mouth_symmetry);
                homeSubCollectionList_item[4] = context.getResources().getString(R.string.face_symmetry_);

                homeSubCollectionValue = new float[5];
                homeSubCollectionValue[0] = BeautyRatio.percentage_eyeBrows_symmetry;
                homeSubCollectionValue[1] = BeautyRatio.percentage_eyes_symmetry;
                homeSubCollectionValue[2] = BeautyRatio.percentage_nose_symmetry;
                homeSubCollectionValue[3] = BeautyRatio.percentage_mouth_symmetry;
                homeSubCollectionValue[4] = BeautyRatio.percentage_face_symmetry;

                homeSubCollectionText = homeSubCollectionList_item[childPosition];
                homeSubCollectionValue_item = String.valueOf(twoDigits(homeSubCollectionValue[childPosition]));
                valuesSubCollection = twoDigits(homeSubCollectionValue[childPosition]);

                break;

            // Any other group keeps the child string as both its label and its value.
            default:
                break;
        }

        // Row views are recycled the same way as group views: layout landmarks_items is inflated
        // only when none is passed in.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.landmarks_items, null);
        }
        Typeface myFont = Typeface.
                createFromAsset(context.getAssets(), "IND736I.TTF");
        TextView item = view.findViewById(R.id.childItemText);
        item.setTypeface(myFont, Typeface.BOLD);
        item.setText(homeSubCollectionText);

        TextView item2 = view.findViewById(R.id.progressbarProgressText);
        item2.setTypeface(myFont, Typeface.BOLD);

        // %% writes a literal percent sign after the value text.
        item2.setText(String.format("%s%%",
                homeSubCollectionValue_item));

        ProgressBar progressBarSubCollection = view.
                findViewById(R.id.progressBarLandmark);
        // The background drawable is set on every bind, including on recycled rows.
        progressBarSubCollection.setBackground(ContextCompat.getDrawable(context,
                R.drawable.custom_progressbar));
        // The int cast drops the fraction, so 87.65 gives progress 87; the bar's range comes from
        // the layout.
        progressBarSubCollection.setProgress((int) valuesSubCollection);
        return view;
    }

    // Truncates to two decimal places
    static float twoDigits(float value) {
        // Multiplies by 100, cuts toward zero with the int cast, then divides: 87.659 gives 8765
        // and then 87.65, and -1.239 gives -1.23. Past the int range the cast saturates at
        // Integer.MAX_VALUE or Integer.MIN_VALUE.
        return ((int) (value * 100)) / 100.0f;
    }

    /**
     * Child rows cannot be selected, so they respond to no click.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

}
