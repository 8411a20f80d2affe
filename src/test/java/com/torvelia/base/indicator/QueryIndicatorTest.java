/*
 * Checks the two-step paging of QueryIndicator. firstPage and nextPage set a tentative request
 * page, commitPage makes that page count, and rollbackPage goes back to the last committed page.
 * The atCommittedPage helper prepares an indicator at a given committed page. Each test then
 * follows the request page, the refresh mode and the first-page flag through further calls,
 * including the case where nothing has been committed yet.
 */
package com.torvelia.base.indicator;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The tentative paging of QueryIndicator: a page counts once its result is committed. */
public class QueryIndicatorTest {

    /**
     * Commits page 1 through firstPage, then runs page - 1 pairs of nextPage and commitPage. For
     * example, atCommittedPage(3) loops for i = 1 and i = 2, committing pages 2 and 3.
     */
    private static QueryIndicator atCommittedPage(int page) {
        QueryIndicator query = new QueryIndicator();
        query.firstPage();
        query.commitPage();
        for (int i = 1; i < page; i++) {
            query.nextPage();
            query.commitPage();
        }
        return query;
    }

    @Test
    public void refreshAsksForPageOneAndCommitsIt() {
        QueryIndicator query = new QueryIndicator();
        assertEquals(10, query.getSizePerPage());
        query.firstPage();
        assertEquals(1, query.getRequestPage());
        assertTrue(query.isRefreshMode());
        assertTrue(query.isFirstPage());

        query.commitPage();
        assertEquals(1, query.getRequestPage());
        assertTrue(query.isFirstPage());
        // Only after page 1 is committed does nextPage move on, asking for page 2.
        query.nextPage();
        assertEquals(2, query.getRequestPage());
    }

    @Test
    public void loadMoreAdvancesOnlyOnCommit() {
        QueryIndicator query = atCommittedPage(1);
        // Page 2 is still tentative here: load-more mode is set and the first-page flag is off.
        query.nextPage();
        assertEquals(2, query.getRequestPage());
        assertFalse(query.isRefreshMode());
        assertFalse(query.isFirstPage());

        query.commitPage();
        // Once page 2 is committed, the next request moves on to page 3.
        query.nextPage();
        assertEquals(3, query.getRequestPage());
    }

    @Test
    public void failedLoadMoreRollsBackSoTheRetryAsksForTheSamePage() {
        QueryIndicator query = atCommittedPage(2);
        query.nextPage();
        assertEquals(3, query.getRequestPage());
        // Page 3 was never committed, so rolling back returns the request page to the committed
        // page 2. The following nextPage then asks for 3 again.
        query.rollbackPage();
        assertEquals(2, query.getRequestPage());
        // The mode still tells that the failed request was a load-more.
        assertFalse(query.isRefreshMode());
        query.nextPage();
        assertEquals(3, query.getRequestPage());

        // A first refresh that fails leaves nothing committed: the retry asks for page 1 again.
        QueryIndicator fresh = new QueryIndicator();
        fresh.firstPage();
        fresh.rollbackPage();
        assertEquals(1, fresh.getRequestPage());
        fresh.nextPage();
        assertEquals(1, fresh.getRequestPage());
    }

    @Test
    public void refreshAfterPagesStartsAgainFromPageOne() {
        QueryIndicator query = atCommittedPage(3);
        // Refreshing from committed page 3 resets the request to page 1, and refresh mode turns
        // back on.
        query.firstPage();
        assertEquals(1, query.getRequestPage());
        assertTrue(query.isRefreshMode());
        assertTrue(query.isFirstPage());
        query.commitPage();
        query.nextPage();
        assertEquals(2, query.getRequestPage());

        // A refresh that fails keeps the pages already shown, so load-more goes on after them.
        QueryIndicator shown = atCommittedPage(3);
        shown.firstPage();
        // The rollback restores committed page 3, but the refresh mode that firstPage set stays
        // on.
        shown.rollbackPage();
        assertTrue(shown.isRefreshMode());
        assertEquals(3, shown.getRequestPage());
        shown.nextPage();
        assertEquals(4, shown.getRequestPage());
    }
}
