package app.core;

/**
 * The shared handlers of the fixed routes that every ad page may call. Which route each field
 * serves is given only by the route's hidden name; the handlers of these routes are not in the
 * tree, so each route takes its messages and ignores them.
 */
final class ChapterIndex {
    static final ResponseHandler3 defaultHandler = new NoOpResultHandler();
    static final ResponseHandler3 chapterOne = defaultHandler;
    static final ResponseHandler3 chapterTwo = defaultHandler;
    static final ResponseHandler3 chapterThree = defaultHandler;
    static final ResponseHandler3 chapterFour = defaultHandler;
    static final ResponseHandler3 chapterFive = defaultHandler;
    static final ResponseHandler3 chapterRaw = defaultHandler;
    static final ResponseHandler3 chapterVolumeOne = defaultHandler;
    static final ResponseHandler3 chapterPulse = defaultHandler;
    static final ResponseHandler3 chapterWeight = defaultHandler;
    static final ResponseHandler3 chapterSize = defaultHandler;
    static final ResponseHandler3 chapterExcess = defaultHandler;
    static final ResponseHandler3 chapterYinYang = defaultHandler;

    private ChapterIndex() {
    }
}
