package app.ui2;

  /* Package-private enumerated type */

  enum SearchStage
  {
    /**
     * Tells the frame's search helpers which kind of step is being run.
     */
    Search,
    Refine,
    NextStep,
    LineResults,
    ViewLineResults;
  }
