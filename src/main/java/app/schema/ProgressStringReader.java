/*
 * Wraps the schema text in a reader that reports parsing progress to a ProgressWorker as 20 steps.
 * Every read adds to a character count, and reportProgress publishes a step each time the count
 * reaches the next multiple of charsPerStep. close publishes whatever steps are still owed.
 */
package app.schema;

import java.io.IOException;
import java.io.StringReader;

import app.log.ProgressWorker;

/** StringReader leszarmazottja, mely kuldi az XSD forditas
 * allapotat a progress jelzo napra */
final class ProgressStringReader extends StringReader {
	private int charsRead;
	private int stepsReported;
	private final float charsPerStep;
	private ProgressWorker listener;
	private SchemaDocument schemaDoc;

	ProgressStringReader(SchemaDocument doc, String input, ProgressWorker listener) {
		super(input);
		charsRead = 0;
		stepsReported = 0;
		schemaDoc = doc;
		this.listener = listener;
		// E.g. 1000 characters give 50 per step; Math.max keeps empty content from giving a step
		// size of zero.
		charsPerStep = Math.max(1, doc.content.length()) / 20f;
	}

	public final int read() throws IOException {
		int result;
		reportProgress(1);
		result = super.read();
		return result;
	}

	public final int read(char[] target, int off, int len) throws IOException {
		int charResult = super.read(target, off, len);
		reportProgress(charResult);
		return charResult;
	}

	public final void close() {
		super.close();
		for (int i=0; i<20 - stepsReported; i++)
			listener.publishStep();
	}

	private void reportProgress(int charsReadPar) {
		charsRead += charsReadPar;
		while (charsRead >= charsPerStep * stepsReported) {
			listener.publishStep();
			stepsReported++;
		}
	}
}
