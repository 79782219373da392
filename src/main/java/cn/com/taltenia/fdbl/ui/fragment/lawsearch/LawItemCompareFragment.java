/*
 * Shows one old/new pair of law text in two scroll views that move together, under an item number
 * label. The texts may contain <red>, <green> and <blue> markers. For each text, initData collects
 * the tagged segments of each color, and highlightText colors those segments and strips the
 * markers. Each scroll view's listener copies its offset to the other view.
 */
package cn.com.taltenia.fdbl.ui.fragment.lawsearch;

import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.system.BaseFragment;
import cn.com.taltenia.fdbl.widget.ObservableScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>通用法律条文单条对比</p>
 *
 */

public class LawItemCompareFragment extends BaseFragment {

    private TextView             itemTextView;
    private ObservableScrollView newScrollView;
    private ObservableScrollView oldScrollView;
    private TextView             oldLawView;
    private TextView             newLawView;

    private View           rootView;

    /**
     * item is stored as a one-based string: position 0 gives "1". Java evaluates position + 1 as
     * an int before appending "". initData leaves the label unset when item is "0", which happens
     * only for position -1.
     */
    public static LawItemCompareFragment newInstance(String oldLaw, String newLaw, int position) {
        LawItemCompareFragment fragment = new LawItemCompareFragment();
        Bundle args = new Bundle();
        args.putString("oldLaw", oldLaw);
        args.putString("newLaw", newLaw);
        args.putString("item", position + 1 + "");
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns each tagged segment with its tags put back, because the lookbehind and lookahead
     * keep them out of the match. For example, "a<red>b</red>c" with tag "red" gives
     * ["<red>b</red>"]. Lazy matching ends each segment at the nearest close tag, and DOTALL lets
     * a segment span line breaks.
     */
    private List<String> highlightTags(String input, String tag) {
        List<String> tags = new ArrayList<>();
        Pattern pattern = Pattern.compile("(?<=<" + tag + ">)(.*?)(?=</" + tag + ">)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        Matcher matcher = pattern.matcher(input);
        while (matcher.find()) {
            tags.add("<" + tag + ">" + matcher.group() + "</" + tag + ">");
        }

        return tags;
    }

    /**
     * Colors each tagged segment and removes its tags, keeping input and the builder identical
     * after every step. Trace with input "PPa<red>b</red>c", where P stands for the full-width
     * indent: the segment starts at 3 and ends at 15, so span 3..15 is set. Removing "<red>" at
     * 3..8 shrinks the span to 3..10. The close tag is then at index 4 in the stripped text, and
     * removing 4..10 leaves "PPabc" with only "b" red. Colors run red, then green, then blue, each
     * on text already stripped of earlier tags.
     */
    private SpannableStringBuilder highlightText(String input, List<String> redTags, List<String> greenTags, List<String> blueTags) {

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(input);

        for (String red : redTags) {
            // indexOf finds this segment, because earlier segments of the same color have already
            // lost their tags and no longer match.
            int startIndex = input.indexOf(red);
            int endIndex = red.length() + startIndex;

            spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.red)),
                                           startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            // Only the first open tag and first close tag of this color are removed. That is this
            // segment's pair, since earlier pairs of this color are already gone.
            String withoutOpenTag = input.replaceFirst("<red>", "");
            SpannableStringBuilder builder = spannableStringBuilder.replace(startIndex, startIndex + "<red>".length(), "");
            int closeTagIndex = withoutOpenTag.indexOf("</red>");
            input = withoutOpenTag.replaceFirst("</red>", "");
            spannableStringBuilder = builder.replace(closeTagIndex, closeTagIndex + "</red>".length(), "");
        }

        for (String green : greenTags) {
            int startIndex = input.indexOf(green);
            int endIndex = green.length() + startIndex;

            spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.green)),
                                           startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            String withoutOpenTag = input.replaceFirst("<green>", "");
            SpannableStringBuilder builder = spannableStringBuilder.replace(startIndex, startIndex + "<green>".length(), "");
            int closeTagIndex = withoutOpenTag.indexOf("</green>");
            input = withoutOpenTag.replaceFirst("</green>", "");
            spannableStringBuilder = builder.replace(closeTagIndex, closeTagIndex + "</green>".length(), "");
        }

        for (String blue : blueTags) {
            int startIndex = input.indexOf(blue);
            int endIndex = blue.length() + startIndex;

            spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.blue)),
                                           startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            String withoutOpenTag = input.replaceFirst("<blue>", "");
            SpannableStringBuilder builder = spannableStringBuilder.replace(startIndex, startIndex + "<blue>".length(), "");
            int closeTagIndex = withoutOpenTag.indexOf("</blue>");
            input = withoutOpenTag.replaceFirst("</blue>", "");
            spannableStringBuilder = builder.replace(closeTagIndex, closeTagIndex + "</blue>".length(), "");
        }

        return spannableStringBuilder;
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            String oldLaw = getArguments().getString("oldLaw");
            String newLaw = getArguments().getString("newLaw");
            String item = getArguments().getString("item");

            List<String> oldRedTags = highlightTags(oldLaw, "red");
            List<String> oldGreenTags = highlightTags(oldLaw, "green");
            List<String> oldBlueTags = highlightTags(oldLaw, "blue");

            // Two full-width spaces form a first-line indent. They are added before highlightText,
            // so every index it computes already includes them.
            SpannableStringBuilder oldLawText = highlightText("\u3000\u3000" + oldLaw, oldRedTags, oldGreenTags, oldBlueTags);
            oldLawView.setText(oldLawText);

            List<String> newRedTags = highlightTags(newLaw, "red");
            List<String> newGreenTags = highlightTags(newLaw, "green");
            List<String> newBlueTags = highlightTags(newLaw, "blue");

            SpannableStringBuilder newLawText = highlightText("\u3000\u3000" + newLaw, newRedTags, newGreenTags, newBlueTags);
            newLawView.setText(newLawText);

            if (!item.equals("0")) {
                itemTextView.setText(item);
            }
        }
    }

    @Override
    public void initView() {
        oldLawView = (TextView) rootView.findViewById(R.id.old_law);
        newLawView = (TextView) rootView.findViewById(R.id.new_law);
        itemTextView = (TextView) rootView.findViewById(R.id.item_text);
        newScrollView = (ObservableScrollView) rootView.findViewById(R.id.new_scrollview);
        oldScrollView = (ObservableScrollView) rootView.findViewById(R.id.old_scrollview);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_law_compare, container, false);
        super.init();
        rootView.setOnTouchListener(this);
        return rootView;
    }

    @Override
    public void setListener() {
        newScrollView.setScrollViewListener(scrollViewListener);
        oldScrollView.setScrollViewListener(scrollViewListener);
    }

    /**
     * A scroll in either view is copied to the other. The copied call targets an offset the
     * receiving view then reports back, and View.scrollTo does nothing when the offset is
     * unchanged, so the echo stops.
     */
    private ObservableScrollView.ScrollViewListener scrollViewListener = new ObservableScrollView.ScrollViewListener() {
        @Override
        public void onScrollChanged(ObservableScrollView scrollView,
                                    int x, int y, int oldx, int oldy) {
            if (scrollView == newScrollView) {
                oldScrollView.scrollTo(x, y);
            } else if (scrollView == oldScrollView) {
                newScrollView.scrollTo(x, y);
            }
        }
    };
}
