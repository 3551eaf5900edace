package app.core;

public class TitleBinder extends PulseBase {
    private final Profile titles = new Profile();

    TitleBinder(HostContext context) {
        super(context);
    }

    public void bindTitles() {
        CommentaryRecord reader = getDelayConfig();
        String sourceText = reader.commentary;
        // A null value from the reader leaves the existing name or region as it was.
        if (sourceText != null) {
            titles.setName(sourceText);
        }
        String commentary = reader.rawText;
        if (commentary != null) {
            titles.setRegion(commentary);
        }
    }

    @Override
    protected void onStart() {
        // The merge runs before bindTitles, so it sees titles as they stood before this bind.
        getHostContext().getProvider().mergeFrom(titles);
        bindTitles();
    }

    public Profile getTitles() {
        checkStarted();
        return titles;
    }
}
