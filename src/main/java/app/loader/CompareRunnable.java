/*
 * Carries a controller and the chosen ranges to the event thread, where run calls applyComparison
 * with the controller's document and panel.
 */
package app.loader;

final class CompareRunnable implements Runnable {
    private FuzzyDateRange[] terms;
    private CompareController controller;

    CompareRunnable(CompareController controller, FuzzyDateRange[] terms) {
        this.controller = controller;
        this.terms = terms;
    }

    @Override
    public final void run() {
        CompareController.applyComparison(terms, controller.document, controller.parentPanel);
    }
}
