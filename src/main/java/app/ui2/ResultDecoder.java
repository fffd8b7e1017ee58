/*
 * Fills a BaseRecord one tagged field at a time: the code byte picks the target, and the byte
 * array is decoded to suit it. Text codes become UTF-8 strings passed through decodeText, and
 * number codes read a four-byte int. List and map codes hand the bytes to a RecordReader method
 * together with the collection a getter returns, and two codes only set a flag. A code with no
 * case, such as 4, falls to the default and is ignored.
 */
package app.ui2;

import app.log.AppUtils;
import search.BaseRecord;
import search.RecordReader;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public final class ResultDecoder extends BaseRecord
{
  /* Method implementations */

  @Override
  public final void setTypeAndFlags(byte code, byte[] val)
  {
    try
    {
      switch (code)
      {
      case 0:
        title = decodeText(new String(val, "UTF-8"));
        break;

      case 1:
        // ByteBuffer.wrap reads big-endian from index 0, so the bytes 00 00 01 02 give 258 and any
        // extra bytes are ignored. Fewer than four bytes make getInt throw
        // BufferUnderflowException, which neither catch clause handles.
        position = ByteBuffer.wrap(val).getInt();
        break;

      case 2:
        summary = decodeText(new String(val, "UTF-8"));
        break;

      case 3:
        notes = decodeText(new String(val, "UTF-8"));
        break;

      case 5:
      {
        RecordReader.readIntShortLists(getPairs(), val);
        break;
      }
      case 6:
      {
        RecordReader.readIntValues(getValueList(), val);
        break;
      }
      case 7:
      {
        RecordReader.readShortValues(initLinks(), val);
        break;
      }
      case 8:
      {
        RecordReader.readShortArrays(getArrays(), val);
        break;
      }
      case 9:
      {
        RecordReader.readIntValues(getValues(), val);
        break;
      }
      case 10:
      {
        RecordReader.readLinkedMaps(getLinkTable(), val);
        break;
      }
      case 11:
      {
        RecordReader.readLinkedMaps(getLinkMap(), val);
        break;
      }
      case 12:
      {
        RecordReader.readIntValues(getValueSet(), val);
        break;
      }
      case 13:
      {
        // Codes 6 and 13 both fill the collection from getValueList, each through a different
        // RecordReader method.
        RecordReader.readIntegers(getValueList(), val);
        break;
      }

      case 14:
        link = decodeText(new String(val, "UTF-8"));
        break;

      case 15:
        reference = decodeText(new String(val, "UTF-8"));
        break;

      case 16:
        count = ByteBuffer.wrap(val).getInt();
        break;

      case 17:
        offset = ByteBuffer.wrap(val).getInt();
        break;

      case 18:
      {
        RecordReader.readShortArrays(getArrayMap(), val);
        break;
      }
      case 19:
      {
        RecordReader.readIntegers(getItemList(), val);
        break;
      }
      case 20:
      {
        RecordReader.readShortArrays(getGroupArrays(), val);
        break;
      }

      case 21:
        source = decodeText(new String(val, "UTF-8"));
        break;

      case 22:
        author = decodeText(new String(val, "UTF-8"));
        break;

      case 23:
      {
        RecordReader.readIntValues(getItemValues(), val);
        break;
      }
      case 24:
      {
        RecordReader.readIntValues(getFlagValues(), val);
        break;
      }
      case 25:
      {
        RecordReader.readLinkedMaps(getGroupLinks(), val);
        break;
      }
      case 26:
      {
        RecordReader.readIntValues(getCodeValues(), val);
        break;
      }
      case 27:
      {
        // The archived and published flags do not read the value bytes; the code alone sets them.
        setArchived(true);
        break;
      }
      case 28:
      {
        RecordReader.readIntShortLists(getPairMap(), val);
        break;
      }
      case 29:
      {
        setPublished(true);
        break;
      }
      case 30:
      {
        RecordReader.readIntValues(getGroupValues(), val);
        break;
      }

      default:
        break;
      }
    }
    catch (UnsupportedEncodingException ex)
    {
      // UnsupportedEncodingException extends IOException, so its catch has to come before the
      // IOException one. Both catches only log the error, and the record keeps whatever was set
      // before the failure.
      AppUtils.logError(ex);
    }
    catch (IOException ex)
    {
      AppUtils.logError(ex);
    }
  }
}
