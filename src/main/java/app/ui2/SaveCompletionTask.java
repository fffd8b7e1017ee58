package app.ui2;

import enter.AppStart;

import app.log.AppUtils;

final class SaveCompletionTask implements Runnable {
  private SaveTask task;

  SaveCompletionTask(SaveTask task) {
    this.task = task;
  }

  @Override
  public final void run() {
    // When the results were fetched the list is saved. Otherwise the user may choose to save the
    // query conditions instead: the word list without its list flag (its query is already a copy
    // of the dialog's).
    if (this.task.saved) {
      this.task.list.setList(true);
      AppStart.getMode().getLibraryTree().addSearchResult(this.task.list);
    } else if (AppUtils.askConfirm(this.task.dialog, "<html>A találatok mentése egy váratlan hiba miatt meghiúsult!<br/>Szeretné menteni keresési feltételként?</html>", 0) == 0) {
      AppStart.getMode().getLibraryTree().addSearchResult(this.task.list);
    }

    // The busy state is cleared on every path, including a declined confirmation.
    this.task.dialog.setBusy(false);
  }
}
