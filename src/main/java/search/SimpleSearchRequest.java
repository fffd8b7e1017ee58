package search;

public final class SimpleSearchRequest extends SearchRequest {
    public SimpleSearchRequest() {
        version2 = RequestVersion.V2;
    }

    /**
     * searchType must be set first, or toString throws NullPointerException. must is left out when
     * must2 is null.
     */
    public final String toRequestString() {
        StringBuilder request = new StringBuilder();
        appendSeparated(request, buildParam("ver", String.valueOf(version2), "="), "&");
        appendIfPresent(request, "must", must2);
        appendIfPresent(request, "searchtype", searchType.toString());
        appendSeparated(request, buildParam("title", String.valueOf(titleSearch), "="), "&");
        return request.toString().trim();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("protocol=" + version2).append(", ");
        sb.append("searchtype=" + searchType).append(", ");
        sb.append("istitle=" + titleSearch).append(", ");
        sb.append("must=").append(must2);
        return sb.toString();
    }

    // A trailing space means the last word is complete; otherwise it is matched as a prefix.
    public final void updateSearchType() {
        // For example, "tax " gives LAST_WORD_MATCH, while "tax" or null gives
        // LAST_WORD_PREFIX_MATCH.
        MatchType smt = (this.must2 != null && this.must2.endsWith(" ")) ? MatchType.LAST_WORD_MATCH : MatchType.LAST_WORD_PREFIX_MATCH;
        setSearchType(smt);
    }

    private static void appendIfPresent(StringBuilder query, String paramName, String value) {
        if (value != null) {
            appendSeparated(query, buildParam(paramName, value, "="), "&");
        }
    }
}
