package app.index;

import app.log.AppSettings;

import java.io.Reader;
import java.util.Hashtable;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.StopFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.WhitespaceTokenizer;
import org.apache.lucene.analysis.standard.StandardFilter;
import org.apache.lucene.analysis.standard.StandardTokenizer;

/** Lucene-tol orokolt specialis toker osztalya */
public final class StopWordAnalyzer extends Analyzer {
	private Hashtable stopTable;
	private boolean lowerCaseOnly = false;

	/** Konstruktor */
	public StopWordAnalyzer() {
		this((String[]) AppSettings.stopWords.getItems());
	}

	/** Konstruktor, mely csupa kisbetuvel adja vissza az eredmenyt */
	public StopWordAnalyzer(boolean dummy) {
		this();
		lowerCaseOnly = true;
	}

	private StopWordAnalyzer(String[] stopWords) {
		// The stop table is built once from the settings, so later changes to the stop words
		// affect only new analyzers.
		stopTable = StopFilter.makeStopTable(stopWords);
	}

	public final TokenStream tokenStream(String fieldName, Reader reader) {
		if (lowerCaseOnly) {
			return new LowerCaseFilter(
				new WhitespaceTokenizer(reader)
			);
		}
		else {
			// Lower-cased before the stop table (lower-case words) is applied, as
			// SearchQuery.parseQuery lower-cases the searched terms.
			return new StopFilter(
				new LowerCaseFilter(
					new StandardFilter(
						new StandardTokenizer(reader)
					)
				),
				stopTable
			);
		}
	}
}
