package app.core;

/**
 * Maps protection mode 1 to report type 1 and every other mode, such as 0 or 3, to 2.
 */
public final class ReportTypeMapper {
    public static int mapToReportType(int protectionMode) {
        switch (protectionMode) {
            case 1:
                return 1;
            default:
                return 2;
        }
    }
}
