package search;

public final class SimpleSearchRequest extends SearchRequest {
    public SimpleSearchRequest() {
        requestVersion = RequestVersion.V2;
    }

    /**
     * searchType must be set first, or toString throws NullPointerException. must is left out when
     * mustText is null.
     */
    public final String toRequestString() {
        StringBuilder request = new StringBuilder();
        appendSeparated(request, buildParam("ver", String.valueOf(requestVersion), "="), "&");
        appendIfPresent(request, "must", mustText);
        appendIfPresent(request, "searchtype", searchType.toString());
        appendSeparated(request, buildParam("title", String.valueOf(titleSearch), "="), "&");
        return request.toString().trim();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("protocol=" + requestVersion).append(", ");
        sb.append("searchtype=" + searchType).append(", ");
        sb.append("istitle=" + titleSearch).append(", ");
        sb.append("must=").append(mustText);
        return sb.toString();
    }

    // A trailing space means the last word is complete; otherwise it is matched as a prefix.
    public final void updateSearchType() {
        // For example, "tax " gives LAST_WORD_MATCH, while "tax" or null gives
        // LAST_WORD_PREFIX_MATCH.
        setSearchType((this.mustText != null && this.mustText.endsWith(" ")) ? MatchType.LAST_WORD_MATCH : MatchType.LAST_WORD_PREFIX_MATCH);
    }

    private static void appendIfPresent(StringBuilder query, String paramName, String value) {
        if (value != null) {
            appendSeparated(query, buildParam(paramName, value, "="), "&");
        }
    }
}
