/*
 * Highlights, with scrolling, the agreement body row whose page just finished loading.
 */
package app.core;

class ScrollToRowTask implements Runnable {
    final AgreementLinkClient client;

    ScrollToRowTask(AgreementLinkClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        int row = client.adapter.rows.indexOf(client.row);
        // Steps back from the body row to its title row, as highlightItem expects.
        row--;
        client.adapter.owner.highlightItem(true, row);
    }
}
