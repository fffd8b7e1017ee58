#!/usr/bin/env python3
# Makes the form editor's placeholder resources (stand-ins, not the product's own files):
#  - the XSD tree icons XmlElement.png, XmlComplexElement.png, XmlAttrib.png (16x16 plain
#    squares, one colour each) under src/main/resources/images*/, where
#    app/form/editor/SchemaTreeCellRenderer loads them through UiResources.loadImageIcon;
#  - SampleFormPaperTypes.dat in the working folder (the project root), read by
#    app/form/PaperSize.loadPaperTypes: per paper type a UTF name (DataOutput.writeUTF) and four
#    big-endian floats: height mm, width mm, height px, width px (px at 96 dpi, 3.7795277 px/mm).
#  - the rules checker's message pane (app/form/editor/MessagePane): Templates*/FormRuleCheckerLabel.html
#    with the markers it fills (-*MESSAGE*-, -*ERRORMESSAGE*-, -*NUMBERING*-, -*IMAGE_UP*-,
#    -*IMAGE_DOWN*-, -*IMAGE_CLOSE*-) and the link hosts HyperlinkNavigationListener acts on
#    (previous, next, close), and its images Templates*/images/chup.png, chDown.png, panelclose.gif.
# Run from the project root: python3 tools/make-form-resources.py
import os, struct, zlib

def png(path, rgb, size=16):
    raw = b''.join(b'\x00' + bytes(rgb) * size for _ in range(size))
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    data = (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))
    with open(path, 'wb') as f:
        f.write(data)

ICONS = {'XmlElement.png': (0x3c, 0x78, 0xd8), 'XmlComplexElement.png': (0x2e, 0x8b, 0x57),
         'XmlAttrib.png': (0xe0, 0x8a, 0x1e)}
for folder in ('images', 'images_flat', 'images_darkflat'):
    d = os.path.join('src', 'main', 'resources', folder)
    os.makedirs(d, exist_ok=True)
    for name, rgb in ICONS.items():
        png(os.path.join(d, name), rgb)

PX_PER_MM = 3.7795277
PAPERS = [('A3', 420.0, 297.0), ('B5', 250.0, 176.0), ('Legal', 355.6, 215.9)]
with open('SampleFormPaperTypes.dat', 'wb') as f:
    for name, height, width in PAPERS:
        utf = name.encode('utf-8')
        f.write(struct.pack('>H', len(utf)) + utf)
        f.write(struct.pack('>ffff', height, width, height * PX_PER_MM, width * PX_PER_MM))

# 1x1 grey GIF (GIF89a, global colour table of two entries, one LZW-coded pixel)
GIF = bytes.fromhex('474946383961010001008000008080800000002c00000000010001000002024401003b')
HTML = """<html><!-- Placeholder template of the form rules checker (tools/make-form-resources.py). -->
<body style="font-family: sans-serif; font-size: 10pt; margin: 2px">
<table width="100%" cellspacing="0" cellpadding="1"><tr>
<td><a href="http://previous/"><img src="-*IMAGE_UP*-" border="0" alt="El\u0151z\u0151"></a>
<a href="http://next/"><img src="-*IMAGE_DOWN*-" border="0" alt="K\u00f6vetkez\u0151"></a> -*NUMBERING*-</td>
<td width="100%"><b>-*MESSAGE*-</b><font color="#c00000"><b>-*ERRORMESSAGE*-</b></font></td>
<td align="right"><a href="http://close/"><img src="-*IMAGE_CLOSE*-" border="0" alt="Bez\u00e1r\u00e1s"></a></td>
</tr></table></body></html>
"""
for folder in ('Templates', 'Templates_flat', 'Templates_darkflat'):
    d = os.path.join('src', 'main', 'resources', folder)
    os.makedirs(os.path.join(d, 'images'), exist_ok=True)
    with open(os.path.join(d, 'FormRuleCheckerLabel.html'), 'w', encoding='utf-8') as f:
        f.write(HTML)
    png(os.path.join(d, 'images', 'chup.png'), (0x60, 0x60, 0x60), 12)
    png(os.path.join(d, 'images', 'chDown.png'), (0x60, 0x60, 0x60), 12)
    with open(os.path.join(d, 'images', 'panelclose.gif'), 'wb') as f:
        f.write(GIF)
