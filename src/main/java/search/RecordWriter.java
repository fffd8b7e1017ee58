package search;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UTFDataFormatException;
import java.lang.reflect.Array;

import base.Document2;
import base.DocumentNode;
import base.FontFile;
import base.Link2;
import base.MetadataRecord;
import base.RgbBuffer;
import base.SortKey2;
import base.TrackedItem;
import app.config.DocumentEntry;
import app.search.MemberInfo;

/**
 * Writes binary records in big-endian order, as DataOutputStream does. Each write method fixes a
 * field order and width that the reader must match exactly.
 */
public final class RecordWriter extends DataOutputStream
{

	private OutputStream sink;

	public RecordWriter( OutputStream sink )
	{
		super( sink );
	}

	/**
	 * Layout: read-only flag byte, two 24-bit counts, then hidden, system and archive flag bytes
	 * (1 or 0), then name and description as writeUTF strings.
	 */
	private void writeAttributes( MemberInfo value, int numberOfAliases, int minimumRequiredLength ) throws IOException
	{
		if( value.isReadOnly() )
		{
			writeByte( 1 );
		}
		else
		{
			writeByte( 0 );
		}
		writeUint24( numberOfAliases );
		writeUint24( minimumRequiredLength );
		if( value.isHidden() )
		{
			writeByte( 1 );
		}
		else
		{
			writeByte( 0 );
		}
		if( value.isSystem() )
		{
			writeByte( 1 );
		}
		else
		{
			writeByte( 0 );
		}
		if( value.isArchive() )
		{
			writeByte( 1 );
		}
		else
		{
			writeByte( 0 );
		}
		writeUTF( value.getName() );
		writeUTF( value.getDescription() );
	}

	/**
	 * Layout: width (2 bytes), pixel count (3 bytes), height (2 bytes), then the name as a
	 * writeUTF string.
	 */
	private void writeSegment( RgbBuffer segment ) throws IOException
	{
		writeShort( segment.getWidth() );
		writeUint24( segment.getPixelCount() );
		writeShort( segment.getHeight() );
		writeUTF( segment.getName() );
	}

	/**
	 * Write a tracked item; nothing is written for null.
	 */
	private void writeNode( TrackedItem node ) throws IOException
	{
		if( node == null )
		{
			return;
		}
		writeUint24( node.getRank() );
		writeLong( node.getTimestamp() );
		writeUint24( node.getCount() );
		writeShort( node.getLevel() );
	}

	/**
	 * Write a 24 bit unsigned integer ( in big-endian format )
	 */
	public final void writeUint24( int v )
	{
		try
		{
			// Only the low 24 bits are kept, so 0x01234567 is written as 23 45 67. Values must
			// stay between 0 and 16777215 to read back unchanged.
			write( ( v >>> 16 ) & 0xFF );
			write( ( v >>> 8 ) & 0xFF );
			write( ( v >>> 0 ) & 0xFF );
		}
		catch( IOException ex )
		{
			// The IOException escapes unchanged even though this method declares none, so callers
			// still receive an IOException.
			throw sneakyThrow( ex );
		}
	}

	/**
	 * Produces the same bytes and side effects as writeEntry and returns the byte count.
	 */
	private int writeEntryBody( Document2 entry, boolean ignoreEntryLength ) throws IOException
	{
		writeUint24( entry.getNumber() );
		writeShort( entry.getRank() );
		writeUint24( entry.getWeight() );
		writeUint24( entry.getScore() );
		writeShort( entry.getLevel() );
		writeShort( entry.getYear() );
		writeShort( entry.getValidFrom() );
		writeShort( entry.getValidTo() );
		writeByte( entry.getType() );
		writeShort( entry.getSequence() );
		// The fixed header is 3+2+3+3+2+2+2+2+1+2 = 22 bytes.
		int dataLength = 22;
		// calculate the written length
		int entryLength = dataLength + writeArray( entry.getIssuers(), short.class );
		entryLength += writeArray( entry.getFlags(), byte.class );
		entryLength += writeArray( entry.getShortValues(), Short.class );
		writeByte( entry.getKind() );
		entryLength += 1;
		// A null or empty title is written as "#" (3 bytes: 2 length, 1 char). The entry's title
		// is then set to null, so the caller sees the change.
		if( ( entry.getTitle() != null ) && !entry.getTitle().equals( "" ) )
		{
			entryLength += writeModifiedUtf( entry.getTitle() );
		}
		else
		{
			String title = "#";
			entryLength += writeModifiedUtf( title );
			entry.setTitle( null );
		}
		// An empty or missing display subtitle is also written as "#", and the entry's subtitle is
		// set to null.
		if( ( entry.getDisplaySubtitle() != null ) && !entry.getDisplaySubtitle().equals( "" ) )
		{
			entryLength += writeModifiedUtf( entry.getDisplaySubtitle() );
		}
		else
		{
			String subtitle = "#";
			entryLength += writeModifiedUtf( subtitle );
			entry.setSubtitle( null );
		}
		return entryLength;
	}

	/**
	 * Write serialized Entry object and return the number of bytes written
	 */
	public final int writeEntry( Document2 entry ) throws IOException
	{
		// Same layout as writeEntryBody: a 22-byte header, three counted arrays, a kind byte, then
		// title and subtitle.
		writeUint24( entry.getNumber() );
		writeShort( entry.getRank() );
		writeUint24( entry.getWeight() );
		writeUint24( entry.getScore() );
		writeShort( entry.getLevel() );
		writeShort( entry.getYear() );
		writeShort( entry.getValidFrom() );
		writeShort( entry.getValidTo() );
		writeByte( entry.getType() );
		writeShort( entry.getSequence() );
		int dataLength = 22;
		// calculate the written length
		int entryLength = dataLength + writeArray( entry.getIssuers(), short.class );
		entryLength += writeArray( entry.getFlags(), byte.class );
		entryLength += writeArray( entry.getShortValues(), Short.class );
		writeByte( entry.getKind() );
		entryLength += 1;
		if( ( entry.getTitle() != null ) && !entry.getTitle().equals( "" ) )
		{
			entryLength += writeModifiedUtf( entry.getTitle() );
		}
		else
		{
			String title = "#";
			entryLength += writeModifiedUtf( title );
			entry.setTitle( null );
		}
		if( ( entry.getDisplaySubtitle() != null ) && !entry.getDisplaySubtitle().equals( "" ) )
		{
			entryLength += writeModifiedUtf( entry.getDisplaySubtitle() );
		}
		else
		{
			String subtitle = "#";
			entryLength += writeModifiedUtf( subtitle );
			entry.setSubtitle( null );
		}
		return entryLength;
	}

	/**
	 * Write an array prefixed by its length in one byte and return the number of bytes written
	 */
	private int writeArray( Object o, Class c ) throws IOException
	{
		int data_length = 1;
		// A null array is written like an empty one, as a single zero count byte.
		int array_length = ( o == null ? 0 : Array.getLength( o ) );
		int result_length;
		// The count is a single byte, so arrays must hold at most 255 elements to read back.
		writeByte( array_length );
		if( array_length == 0 )
		{
			return 1;
		}
		for( short i = 0; i < array_length; i++ )
		{
			if( c == int.class )
			{
				writeInt( ( ( int[] ) o )[i] );
				data_length = 4;
			}
			else if( c == short.class )
			{
				writeShort( ( ( short[] ) o )[i] );
				data_length = 2;
			}
			else if( c == Short.class )
			{
				writeShort( ( ( Short[] ) o )[i] );
				data_length = 2;
			}
			else if( c == byte.class )
			{
				// For byte.class the data may also be a short[]. Each value is shifted down by 128
				// into one byte, so 200 becomes 72 and 0 becomes -128.
				try
				{
					writeByte( ( ( byte[] ) o )[i] );
				}
				catch( ClassCastException ex )
				{
					writeByte( ( byte ) ( ( ( short[] ) o )[i] - 128 ) );
				}
			}
		}
		// data_length stays 1 for bytes. For example, three shorts give 3 * 2 + 1 = 7 bytes.
		result_length = ( array_length * data_length ) + 1;
		return result_length;
	}

	/**
	 * Sequentially write a chain of links including their anchors.
	 */
	private int writeChain( Link2 link ) throws IOException
	{
		return writeChainLinks( link, true );
	}

	/**
	 * Write a chain of links. Anchors are exported to the file only if withAnchor equals to true.
	 */
	public final int writeChainLinks( Link2 link, boolean withAnchor ) throws IOException
	{
		int links = 0;
		int anchorLength = 0;
		while( link != null )
		{
			links++;
			short order = 0;
			// Orders of unknown link type are shifted by -32768 into the other half of the short
			// range. For example, order 5 is written as -32763.
			if( link.hasKnownLinkType() )
			{
				order = ( short ) link.getOrder();
			}
			else
			{
				order = ( short ) ( link.getOrder() - Short.MAX_VALUE - 1 );
			}
			writeShort( order );
			writeByte( link.getDepth() );
			writeShort( link.getLine() );
			if( withAnchor )
			{
				// A missing anchor is written as a zero length, the same two bytes as an empty
				// string.
				if( link.getAnchor() == null )
				{
					writeShort( 0 );
					anchorLength += 2;
				}
				else
				{
					anchorLength += writeModifiedUtf( link.getAnchor() );
				}
			}
			writeShort( link.getWeight() );
			int page = link.getPage();
			// the code of a specific reverse link type (Link2.CODE_MAP), 0 for any other type
			Byte typeCode = ( Byte ) Link2.CODE_MAP.get( link.getLinkType() );
			// the high bit of the page marks that another link follows
			if( ( link = link.getNext() ) != null )
			{
				// Pages must fit in 23 bits, or they would collide with this continuation flag.
				page |= 0x00800000;
			}
			writeUint24( page );
			writeByte( typeCode == null ? 0 : typeCode.byteValue() );
		}
		// Each link has 11 fixed bytes: order 2, depth 1, line 2, weight 2, page 3, type 1.
		return ( ( 2 + 1 + 2 + 2 + 3 + 1 ) * links ) + anchorLength;
	}

	/**
	 * Layout: priority and sequence (2 bytes each), then kind, weight and tier (1 byte each), 7
	 * bytes in total.
	 */
	private void writeCounters( SortKey2 sortKey ) throws IOException
	{
		writeShort( sortKey.getPriority() );
		writeShort( sortKey.getSequence() );
		writeByte( sortKey.getKind() );
		writeByte( sortKey.getWeight() );
		writeByte( sortKey.getTier() );
	}

	/**
	 * Layout: a kind byte, then name and path as writeUTF strings.
	 */
	private void writePair( FontFile fontFile ) throws IOException
	{
		writeByte( fontFile.getKind() );
		writeUTF( fontFile.getName() );
		writeUTF( fontFile.getPath() );
	}

	private void writeItem( DocumentNode node ) throws IOException
	{
		writeItemBody( node, true, true );
	}

	private int writeItemSized( DocumentNode node, boolean withAnchor ) throws IOException
	{
		return writeItemBody( node, true, true );
	}

	/**
	 * Returns the number of bytes written. ofRefsOnly decides whether link anchors are written.
	 */
	public final int writeItemBody( DocumentNode value, boolean withAnchor, boolean ofRefsOnly )
			throws IOException
	{
		// For tag 39, the text and owner chain are written only when withAnchor is true.
		boolean optional = ( value.getTag() != 39 ) || withAnchor;
		int contentLength = 0;
		// Missing, empty or suppressed text is written as an empty string of 2 bytes.
		if( ( value.getText() != null ) && !value.getText().equals( "" ) && optional )
		{
			contentLength = writeModifiedUtf( value.getText() );
		}
		else
		{
			contentLength = writeModifiedUtf( "" );
		}
		writeShort( value.getLineNumber() );
		contentLength += 2;
		writeShort( value.getStartOffset() );
		contentLength += 2;
		writeShort( value.getEndOffset() );
		contentLength += 2;
		// The tag byte is followed by an options byte: 1 for locked, 2 for an owner chain that
		// follows.
		byte tag = value.getTag();
		byte options = 0;
		if( value.isLocked() )
		{
			options |= 1;
		}
		if( ( value.getOwner() != null ) && optional )
		{
			options |= 2;
		}
		writeByte( tag );
		writeByte( options );
		contentLength += 2;
		if( ( options & 2 ) == 2 )
		{
			contentLength += writeChainLinks( value.getOwner(), ofRefsOnly );
		}
		// depths above 10 are reset to 1, except for tag 40
		if( value.getDepth() > 10 && value.getTag() != 40 )
		{
			// This changes the node itself, not only the written value.
			value.setDepth( ( short ) 1 );
		}
		writeShort( value.getDepth() );
		contentLength += 2;
		// Only tag 45 carries the extra subtype byte.
		if( value.getTag() == 45 )
		{
			writeByte( value.getSubtype() );
			contentLength += 1;
		}
		return contentLength;
	}

	public final void writeString( String str ) throws IOException
	{
		// writeBytes keeps only the low byte of each char and writes no length prefix.
		writeBytes( str );
	}

	/**
	 * Writes a string to the underlying output stream using modified UTF-8 encoding in a machine-independent
	 * manner.
	 * <p>
	 * First, two bytes are written to the output stream as if by the <code>writeShort</code> method giving the
	 * number of bytes to follow. This value is the number of bytes actually written out, not the length of the
	 * string. Following the length, each character of the string is output, in sequence, using the modified
	 * UTF-8 encoding for the character. If no exception is thrown, the counter <code>written</code> is
	 * incremented by the total number of bytes written to the output stream. This will be at least two plus
	 * the length of <code>s</code>.
	 * 
	 * @param s the string to be written.
	 * @return the number of bytes written.
	 * @exception IOException if an I/O error occurs.
	 * @see DataOutputStream#writeUTF(String)
	 */
	public final int writeModifiedUtf( String s ) throws IOException
	{
		int strlen = s.length();
		int utflen = 0;
		char[] charr = new char[strlen];
		int c, count = 0;
		s.getChars( 0, strlen, charr, 0 );
		for( int i = 0; i < strlen; i++ )
		{
			c = charr[i];
			// U+0000 falls through to the two-byte form (C0 80), so the output never holds a zero
			// byte.
			if( ( c >= 0x0001 ) && ( c <= 0x007F ) )
			{
				utflen++;
			}
			else if( c > 0x07FF )
			{
				utflen += 3;
			}
			else
			{
				utflen += 2;
			}
		}
		// The two-byte length prefix limits the encoding to 65535 bytes. Longer strings throw
		// before anything is written.
		if( utflen > 65535 )
		{
			throw new UTFDataFormatException();
		}
		// Length and body are built in one array and go out in a single write.
		byte[] bytearr = new byte[utflen + 2];
		bytearr[count++] = ( byte ) ( ( utflen >>> 8 ) & 0xFF );
		bytearr[count++] = ( byte ) ( ( utflen >>> 0 ) & 0xFF );
		for( int i = 0; i < strlen; i++ )
		{
			c = charr[i];
			if( ( c >= 0x0001 ) && ( c <= 0x007F ) )
			{
				bytearr[count++] = ( byte ) c;
			}
			else if( c > 0x07FF )
			{
				bytearr[count++] = ( byte ) ( 0xE0 | ( ( c >> 12 ) & 0x0F ) );
				bytearr[count++] = ( byte ) ( 0x80 | ( ( c >> 6 ) & 0x3F ) );
				bytearr[count++] = ( byte ) ( 0x80 | ( ( c >> 0 ) & 0x3F ) );
			}
			else
			{
				bytearr[count++] = ( byte ) ( 0xC0 | ( ( c >> 6 ) & 0x1F ) );
				bytearr[count++] = ( byte ) ( 0x80 | ( ( c >> 0 ) & 0x3F ) );
			}
		}
		write( bytearr );
		return utflen + 2;
	}

	/**
	 * Writes 26 strings in this fixed order, each with a two-byte length. Every getter must return
	 * a non-null value.
	 */
	public final void writeFields( MetadataRecord record ) throws IOException
	{
		writeModifiedUtf( record.getCelexNumber() );
		writeModifiedUtf( record.getEnglishDefinition() );
		writeModifiedUtf( record.getSubject() );
		writeModifiedUtf( record.getSubject2() );
		writeModifiedUtf( record.getEnglishTitle() );
		writeModifiedUtf( record.getEnglishAbbreviation() );
		writeModifiedUtf( record.getFrenchTitle() );
		writeModifiedUtf( record.getEnglishNote() );
		writeModifiedUtf( record.getHungarianTitle() );
		writeModifiedUtf( record.getHungarianAbbreviation() );
		writeModifiedUtf( record.getHungarianDefinition() );
		writeModifiedUtf( record.getHungarianNote() );
		writeModifiedUtf( record.getHungarianTitle2() );
		writeModifiedUtf( record.getHungarianDefinition2() );
		writeModifiedUtf( record.getHungarianNote2() );
		writeModifiedUtf( record.getHungarianTitle3() );
		writeModifiedUtf( record.getSource() );
		writeModifiedUtf( record.getHungarianNote3() );
		writeModifiedUtf( record.getHungarianDefinition3() );
		writeModifiedUtf( record.getFrenchAbbreviation() );
		writeModifiedUtf( record.getFrenchDefinition() );
		writeModifiedUtf( record.getFrenchNote() );
		writeModifiedUtf( record.getGermanTitle() );
		writeModifiedUtf( record.getGermanAbbreviation() );
		writeModifiedUtf( record.getGermanDefinition() );
		writeModifiedUtf( record.getGermanNote() );
	}

	/**
	 * A null record writes nothing. Otherwise 16 bytes are written: 3 + 8 + 3 + 2.
	 */
	public final void writeDocumentEntry( DocumentEntry record ) throws IOException
	{
		if( record == null )
		{
			return;
		}
		writeUint24( record.getDocId() );
		writeLong( record.getOffset() );
		writeUint24( record.getLength() );
		writeShort( record.getType() );
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings( "unchecked" )
	private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T
	{
		// The cast is unchecked and erased, so the original throwable is thrown as is. The return
		// type only lets callers write "throw".
		throw ( T ) thrown;
	}
}
