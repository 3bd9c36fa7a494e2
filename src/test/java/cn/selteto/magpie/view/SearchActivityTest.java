/*
 * Drives the search screen after the base loads goods: hot keywords, typed suggestions, results,
 * the no-match fallback, the cart badge and the history. searchFor types a word, waits for
 * suggestions, taps search and waits for results. It skips both waits for a blank word, which the
 * screen refuses. history reads the words back from the flow layout's children, and tests compare
 * them with what SPUtils stored.
 */
package cn.selteto.magpie.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.selteto.magpie.AppTest;
import cn.selteto.magpie.GlobalParams;
import cn.selteto.magpie.R;
import cn.selteto.magpie.utils.SPUtils;
import cn.selteto.magpie.view.widget.NoSlideGridView;

import com.liangfeizc.flowlayout.FlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class SearchActivityTest extends AppTest {
    private SearchActivity search;

    private void open() throws Exception {
        // Goods are loaded before the screen starts, since its results and hot-sale fallback come
        // from them.
        loadGoods();
        search = start(SearchActivity.class, new Intent());
        waitFor("hot keywords", () -> ((GridView) search.findViewById(R.id.gridview)).getAdapter() != null);
    }

    private void searchFor(String word) throws Exception {
        EditText keyword = search.findViewById(R.id.keyword);
        keyword.setText(word);
        // A blank word never shows suggestions or results, so waiting for them would never end.
        boolean searched = !word.trim().isEmpty();
        if (searched) {
            // Typing asks for suggestions; a user sees them before tapping search, then the results.
            waitFor("suggestions", () -> search.findViewById(R.id.listview).getVisibility() == View.VISIBLE);
        }
        click(search.findViewById(R.id.right));
        if (searched) {
            waitFor("results", () -> search.findViewById(R.id.scroll_view).getVisibility() == View.VISIBLE);
        }
    }

    private GridView results() {
        return search.findViewById(R.id.product_gridview);
    }

    private List<String> history() {
        FlowLayout flow = search.findViewById(R.id.flow_layout);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            words.add(((TextView) flow.getChildAt(i)).getText().toString());
        }
        return words;
    }

    @Test
    public void aWordInTwoTitlesListsBothWithAddAndBadge() throws Exception {
        open();
        searchFor("牛奶");
        assertEquals(2, results().getAdapter().getCount());
        assertEquals("p1", results().getAdapter().getItem(0));
        assertEquals("p2", results().getAdapter().getItem(1));
        click(results().getAdapter().getView(1, null, results()).findViewById(R.id.add));
        // Adding from the results updates the screen's badge at once.
        assertEquals("1", ((TextView) search.findViewById(R.id.shopping_cart_num)).getText().toString());
    }

    @Test
    public void resultsReplaceAnEmptyGridAndTheBadgeShowsGoodsAddedElsewhere() throws Exception {
        loadGoods();
        // With hot sale cleared, the results grid starts empty. The test then checks that later
        // results replace an empty adapter.
        GlobalParams.hotSaleProduct.clear();
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class).setup();
        search = screen.get();
        waitFor("hot keywords", () -> ((GridView) search.findViewById(R.id.gridview)).getAdapter() != null);
        searchFor("榴莲");
        // An unmatched word gives zero results here because the hot-sale fallback list is empty.
        assertEquals(0, results().getAdapter().getCount());
        searchFor("牛奶");
        assertEquals(2, results().getAdapter().getCount());

        TextView badge = search.findViewById(R.id.shopping_cart_num);
        // The badge stays invisible while the cart is empty.
        assertEquals(View.INVISIBLE, badge.getVisibility());
        // The cart is filled while the screen is paused, so the badge shows 2 only because
        // resuming recounts it.
        screen.pause();
        fillCart("p6", 2);
        screen.resume();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
    }

    @Test
    public void aWordInNoTitleShowsTheNoticeAndHotSale() throws Exception {
        open();
        searchFor("榴莲");
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_product_notice).getVisibility());
        assertEquals("没有找到\"榴莲\"相关商品", text(search, R.id.warn_text));
        // With no match, the grid falls back to every hot-sale good.
        assertEquals(GlobalParams.hotSaleProduct.size(), results().getAdapter().getCount());
    }

    @Test
    public void emptyKeywordIsRefused() throws Exception {
        open();
        searchFor("  ");
        waitForToast("请输入关键词");
        // A refused keyword is not saved to history.
        assertEquals(0, SPUtils.getSearchHistory(app).size());
    }

    @Test
    public void historyIsNewestFirstWithoutRepeatsAndAtMostEleven() throws Exception {
        open();
        // Twelve searches keep the newest eleven, 词12 down to 词2, dropping 词1. Repeating 词5 moves
        // it to the front without a copy, so 词12 is second and 词2 stays last.
        for (int i = 1; i <= 12; i++) {
            searchFor("词" + i);
        }
        searchFor("词5");
        List<String> history = history();
        assertEquals(11, history.size());
        assertEquals("词5", history.get(0));
        assertEquals("词12", history.get(1));
        assertEquals("词2", history.get(10));
        assertEquals(history, SPUtils.getSearchHistory(app));
        // Clear empties both the shown flow and the stored history.
        click(search.findViewById(R.id.clear));
        assertEquals(0, history().size());
        assertEquals(0, SPUtils.getSearchHistory(app).size());
    }

    @Test
    public void hotKeywordsShowAndSuggestionsFollowTyping() throws Exception {
        open();
        NoSlideGridView hot = search.findViewById(R.id.gridview);
        assertEquals("牛奶", hot.getAdapter().getItem(0));

        ((EditText) search.findViewById(R.id.keyword)).setText("奶");
        ListView suggestions = search.findViewById(R.id.listview);
        waitFor("suggestions", () -> suggestions.getVisibility() == View.VISIBLE);
        // Typing a single character gives four suggestions, the first being the top hot keyword.
        assertEquals(4, suggestions.getAdapter().getCount());
        assertEquals("牛奶", suggestions.getAdapter().getItem(0));
        assertEquals("光明鲜奶", suggestions.getAdapter().getItem(3));
    }
}
