#!/usr/bin/env python3
# Makes the placeholder resources of the app/ui2 screens (stand-ins, not the product's own files).
#  - HTML page templates under src/main/resources/Templates*/ (one set per look and feel: Templates,
#    Templates_flat, Templates_darkflat; UiResources.getCurrentTemplatesFolder picks the set). Each
#    is the plainest page that holds every marker the screens fill in and the link hosts they act on:
#      DocumentListBase.html   - the paged lists (DocumentListFrame/2, CommentListDialog,
#                                RecentDocumentsFrame, ReverseLinksFrame, OfflineDocumentsFrame,
#                                DocumentTreeWindow): -*TITLE*- -*TITLESIZE*- -*FONTSIZE*-
#                                -*FONTFAMILY*- -*ITEMCOUNT*- -*PAGEFROM*- -*PAGETO*- -*QUERY*-
#                                -*CONTENTS*-; the rows carry their own links (http://documents/<id>,
#                                http://treenode/<n>, http://folder/<name>) and classes.
#      WelcomePage.html        - the welcome frame's tabs: -*FONTSIZE*- -*CONTENTS*- -*FONTFAMILY*-
#      SavedForms.html         - saved forms list: -*FONTSIZE*- -*CONTENTS*- -*FONTFAMILY*-
#      SystemInformationBase.html, SystemInformationBaseTShooter.html - system information
#                                (-*APP_VERSION*- -*CLIENT_UPDATE*- -*MAX_MEMORY*- -*TOTAL_MEMORY*-
#                                -*USED_MEMORY*- -*FREE_MEMORY*- -*JAVA_VERSION*- -*OS_NAME*-
#                                -*OS_VERSION*- -*OS_PLATFORM*- -*OS_LOCALE*- -*PATH_APP*- -*PATH_DB*-,
#                                the second also -*SAVED_USED_MEMORY_LIST*-) with the action links
#                                http://documents/1 (garbage collection) and http://documents/2
#                                (record used memory); -*CLIENT_UPDATE*- brings http://documents/3.
#      DocumentInformationBase.html, DocumentInformationBasePublication.html - the document
#                                information page: <!--TITLE1--> <!--TITLE2--> <!--TIMESTATES-->
#                                <!--OFFICIAL_JOURNALS--> <!--DATE_OF_PUBLISH--> <!--LEGAL_TYPE-->
#                                <!--PUBLISHERS--> <!--LEGAL_FIELDS-->
#      StartMain.html          - DocumentInfoFrame's page: -*IMG_PATH*-
#      DocumentComparerLabel.html, DocumentUnifiedViewLabel.html, DocumentReverseLinks.html - the
#                                document window's notices (app/ui/DocumentFrame, app/DocumentPanel):
#                                -*FROMTS_START*- -*FROMTS_END*- -*LASTTS_START*- -*LASTTS_END*-,
#                                -*IMAGE_UP*- -*IMAGE_DOWN*- -*IMAGE_CLOSE*- -*IMAGE_N_UP*-
#                                -*IMAGE_N_DOWN*- and -*IMAGE_<KIND>_*- / -*IMAGE_<KIND>_DOWN*-, with
#                                the link hosts compared_*, unified_*, <kind>_up/_down, n_*, reverse_close.
#  - page images under Templates*/images/ (empty_favorite_star.png, empty_favorite_menu.png,
#    most_viewed.png, remove.png, tf_kedvencek.png): 16x16 plain squares;
#  - icons under src/main/resources/images*/ that the ui2 screens load through UiResources.loadImage
#    and ComboBoxTools (toolbar buttons bt*.png, paging/filter arrows, tile buttons product_*.png,
#    hvgorac-logo.png, hvg-orac.png window icon): 16x16 plain squares (tiles and logo 64x64);
#    loginBackground.png is 512x256, because LoginFrame takes the window size from it;
#    not_allow_cursor.png (UiResources.loadOfflineCursor) and the document margin icons
#    es.png, es_inactive.png, note.png (DocumentPanel) as 16x16 squares, product_1_inactive.png as a tile;
#  - GIF markers under images*/ (black frame, white inside, a comment saying they are placeholders,
#    like jsz_*.gif): the reverse-link markers of TextRow.REVERSE_LINK_STYLES, <kind>_s/_3/_b.gif
#    (normal, hover, pressed) in the width the style gives, nyil.gif (TEXT_ICON_STYLES) and the
#    document margin icons nyilak.gif, indokolas.gif, tv.gif (DocumentPanel), 16x16.
# Files that exist already are left as they are. Run from the project root:
#   python3 tools/make-ui2-resources.py
import os, struct, zlib

R = os.path.join('src', 'main', 'resources')


def png(path, rgb, w=16, h=16):
    if os.path.exists(path):
        return
    raw = b''.join(b'\x00' + bytes(rgb) * w for _ in range(h))

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    data = (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))
    with open(path, 'wb') as f:
        f.write(data)


def gif(path, w, h, comment):
    """A two-colour GIF: a black frame, white inside; LZW with a clear code every two pixels."""
    if os.path.exists(path):
        return
    codes = []
    for y in range(h):
        for x in range(w):
            if len(codes) % 3 == 0:
                codes.append(4)
            codes.append(0 if x in (0, w - 1) or y in (0, h - 1) else 1)
    bits = sum(c << (3 * i) for i, c in enumerate(codes + [5]))
    lzw = bits.to_bytes((3 * (len(codes) + 1) + 7) // 8, 'little')

    def blocks(data):
        return b''.join(bytes([len(data[i:i + 255])]) + data[i:i + 255] for i in range(0, len(data), 255)) + b'\x00'
    data = (b'GIF89a' + struct.pack('<HHBBB', w, h, 0x80, 0, 0) + b'\x00\x00\x00\xff\xff\xff'
            + b'\x21\xfe' + blocks(comment.encode('ascii'))
            + b'\x2c' + struct.pack('<HHHHB', 0, 0, w, h, 0) + b'\x02' + blocks(lzw) + b'\x3b')
    with open(path, 'wb') as f:
        f.write(data)


def text(path, body):
    if os.path.exists(path):
        return
    with open(path, 'w', encoding='utf-8') as f:
        f.write(body)


NOTE = '<!-- Placeholder template of the app/ui2 screens (tools/make-ui2-resources.py). -->\n'
STYLE = ('<style>body{font-family:-*FONTFAMILY*-;font-size:-*FONTSIZE*-pt}'
         '.Item{margin:2px 0}.Folder{margin-left:12px}.DOCUMENT_LINK{color:#1a4f9c}'
         '.OFFLINE_LINK{color:#808080}.NODE_LINK,.TREENODE_LINK{color:#1a4f9c}</style>\n')

TEMPLATES = {
    'DocumentListBase.html': NOTE + '<html><head>' + STYLE + '</head><body>\n'
        '<p style="font-size:-*TITLESIZE*-pt"><b>-*TITLE*-</b></p>\n'
        '<p>-*PAGEFROM*- - -*PAGETO*- / -*ITEMCOUNT*-</p>\n'
        '-*QUERY*-\n-*CONTENTS*-\n</body></html>\n',
    'WelcomePage.html': NOTE + '<html><head>' + STYLE + '</head><body>\n-*CONTENTS*-\n</body></html>\n',
    'SavedForms.html': NOTE + '<html><head>' + STYLE + '</head><body>\n-*CONTENTS*-\n</body></html>\n',
    'SystemInformationBase.html': NOTE + '<html><body>\n<table>\n'
        '<tr><td>Verzió</td><td>-*APP_VERSION*-</td></tr>\n'
        '<tr><td>Frissítés</td><td>-*CLIENT_UPDATE*-</td></tr>\n'
        '<tr><td>Java</td><td>-*JAVA_VERSION*-</td></tr>\n'
        '<tr><td>Operációs rendszer</td><td>-*OS_NAME*- -*OS_VERSION*- -*OS_PLATFORM*- -*OS_LOCALE*-</td></tr>\n'
        '<tr><td>Program mappa</td><td>-*PATH_APP*-</td></tr>\n'
        '<tr><td>Adatbázis mappa</td><td>-*PATH_DB*-</td></tr>\n'
        '<tr><td>Memória</td><td>max -*MAX_MEMORY*-, összes -*TOTAL_MEMORY*-, '
        'használt -*USED_MEMORY*-, szabad -*FREE_MEMORY*-</td></tr>\n'
        '</table>\n<p><a class="DOCUMENT_LINK" href="http://documents/1">Memória felszabadítása</a></p>\n'
        '</body></html>\n',
    'SystemInformationBaseTShooter.html': NOTE + '<html><body>\n<table>\n'
        '<tr><td>Verzió</td><td>-*APP_VERSION*-</td></tr>\n'
        '<tr><td>Frissítés</td><td>-*CLIENT_UPDATE*-</td></tr>\n'
        '<tr><td>Java</td><td>-*JAVA_VERSION*-</td></tr>\n'
        '<tr><td>Operációs rendszer</td><td>-*OS_NAME*- -*OS_VERSION*- -*OS_PLATFORM*- -*OS_LOCALE*-</td></tr>\n'
        '<tr><td>Program mappa</td><td>-*PATH_APP*-</td></tr>\n'
        '<tr><td>Adatbázis mappa</td><td>-*PATH_DB*-</td></tr>\n'
        '<tr><td>Memória</td><td>max -*MAX_MEMORY*-, összes -*TOTAL_MEMORY*-, '
        'használt -*USED_MEMORY*-, szabad -*FREE_MEMORY*-</td></tr>\n'
        '<tr><td>Mentett értékek</td><td>-*SAVED_USED_MEMORY_LIST*-</td></tr>\n'
        '</table>\n<p><a class="DOCUMENT_LINK" href="http://documents/1">Memória felszabadítása</a> '
        '<a class="DOCUMENT_LINK" href="http://documents/2">Használt memória mentése</a></p>\n'
        '</body></html>\n',
    'DocumentInformationBase.html': NOTE + '<html><body>\n<h2><!--TITLE1--></h2>\n<h3><!--TITLE2--></h3>\n'
        '<table>\n<tr><td>Időállapotok</td><td><!--TIMESTATES--></td></tr>\n'
        '<tr><td>Hivatalos lap</td><td><!--OFFICIAL_JOURNALS--></td></tr>\n'
        '<tr><td>Kihirdetés</td><td><!--DATE_OF_PUBLISH--></td></tr>\n'
        '<tr><td>Típus</td><td><!--LEGAL_TYPE--></td></tr>\n'
        '<tr><td>Kibocsátó</td><td><!--PUBLISHERS--></td></tr>\n'
        '<tr><td>Jogterület</td><td><!--LEGAL_FIELDS--></td></tr>\n</table>\n</body></html>\n',
    'DocumentInformationBasePublication.html': NOTE + '<html><body>\n<h2><!--TITLE1--></h2>\n<h3><!--TITLE2--></h3>\n'
        '<table>\n<tr><td>Időállapotok</td><td><!--TIMESTATES--></td></tr>\n'
        '<tr><td>Megjelenés</td><td><!--DATE_OF_PUBLISH--></td></tr>\n'
        '<tr><td>Kiadó</td><td><!--PUBLISHERS--></td></tr>\n'
        '<tr><td>Hivatalos lap</td><td><!--OFFICIAL_JOURNALS--></td></tr>\n'
        '<tr><td>Típus</td><td><!--LEGAL_TYPE--></td></tr>\n'
        '<tr><td>Jogterület</td><td><!--LEGAL_FIELDS--></td></tr>\n</table>\n</body></html>\n',
    'StartMain.html': NOTE + '<html><body>\n<p><img src="-*IMG_PATH*-tf_kedvencek.png"> Dokumentum információk</p>\n'
        '</body></html>\n',
    'DocumentComparerLabel.html': NOTE + '<html><body>\n<p>Összehasonlítás: -*FROMTS_START*- - -*FROMTS_END*- '
        'és -*LASTTS_START*- - -*LASTTS_END*- '
        '<a href="http://compared_up/"><img src="-*IMAGE_UP*-" border="0"></a>'
        '<a href="http://compared_down/"><img src="-*IMAGE_DOWN*-" border="0"></a> '
        '<a href="http://compared_close/"><img src="-*IMAGE_CLOSE*-" border="0"></a></p>\n</body></html>\n',
    'DocumentUnifiedViewLabel.html': NOTE + '<html><body>\n<p>Egységes nézet '
        '<a href="http://unified_up/"><img src="-*IMAGE_UP*-" border="0"></a>'
        '<a href="http://unified_down/"><img src="-*IMAGE_DOWN*-" border="0"></a> '
        '<a href="http://unified_close/"><img src="-*IMAGE_CLOSE*-" border="0"></a></p>\n</body></html>\n',
    'DocumentReverseLinks.html': NOTE + '<html><body>\n<p>Visszamutató hivatkozások: '
        '<a href="http://jsz_up/"><img src="-*IMAGE_JSZ_*-" border="0"></a><a href="http://jsz_down/"><img src="-*IMAGE_JSZ_DOWN*-" border="0"></a> <a href="http://bh_up/"><img src="-*IMAGE_BH_*-" border="0"></a><a href="http://bh_down/"><img src="-*IMAGE_BH_DOWN*-" border="0"></a> <a href="http://bhgy_up/"><img src="-*IMAGE_BHGY_*-" border="0"></a><a href="http://bhgy_down/"><img src="-*IMAGE_BHGY_DOWN*-" border="0"></a> <a href="http://k_up/"><img src="-*IMAGE_K_*-" border="0"></a><a href="http://k_down/"><img src="-*IMAGE_K_DOWN*-" border="0"></a> <a href="http://asz_up/"><img src="-*IMAGE_ASZ_*-" border="0"></a><a href="http://asz_down/"><img src="-*IMAGE_ASZ_DOWN*-" border="0"></a> <a href="http://ind_up/"><img src="-*IMAGE_IND_*-" border="0"></a><a href="http://ind_down/"><img src="-*IMAGE_IND_DOWN*-" border="0"></a> <a href="http://sz_up/"><img src="-*IMAGE_SZ_*-" border="0"></a><a href="http://sz_down/"><img src="-*IMAGE_SZ_DOWN*-" border="0"></a> <a href="http://gvh_up/"><img src="-*IMAGE_GVH_*-" border="0"></a><a href="http://gvh_down/"><img src="-*IMAGE_GVH_DOWN*-" border="0"></a> '
        '<a href="http://n_up/"><img src="-*IMAGE_N_UP*-" border="0"></a>'
        '<a href="http://n_down/"><img src="-*IMAGE_N_DOWN*-" border="0"></a> '
        '<a href="http://reverse_close/"><img src="-*IMAGE_CLOSE*-" border="0"></a></p>\n</body></html>\n',
}
PAGE_IMAGES = {'empty_favorite_star.png': (0xf0, 0xc0, 0x20), 'empty_favorite_menu.png': (0xa0, 0xa0, 0xa0),
               'most_viewed.png': (0x3c, 0x78, 0xd8), 'remove.png': (0xd0, 0x30, 0x30),
               'tf_kedvencek.png': (0xf0, 0xc0, 0x20)}
ICONS = ['arrow_dir_up.png', 'bh.png', 'bt108.png', 'bt109.png', 'bt209.png', 'bt301.png', 'bt303.png',
         'bt309.png', 'bt310.png', 'btIconFirst.png', 'btIconLast.png', 'btIconNext.png', 'btIconPrev.png',
         'btnShowDetails.png', 'btnShowFilters.png', 'delete.png', 'forgetpwd.png', 'forgetpwd_hover.png',
         'forgetpwd_selected.png', 'hvg-orac.png', 'jsz.png', 'last_filter.png', 'modify.png',
         'next_filter.png', 'next_hits.png', 'offline_documents.png', 'offline_documents_mouseover.png',
         'open_form.png', 'open_form_mouseover.png', 'prev_filter.png', 'prev_hits.png', 'remove.png',
         'remove2.png', 'remove_disabled.png', 'right_arrow.png', 'up.png', 'up_disabled.png', 'update.png',
         'not_allow_cursor.png', 'es.png', 'es_inactive.png', 'note.png']
TILES = ['hvgorac-logo.png', 'product_1.png', 'product_1_inactive.png', 'product_1_mouseover.png',
         'product_188.png', 'product_188_inactive.png', 'product_188_mouseover.png']
# reverse-link kind -> (LinkType, marker width)
MARKERS = {'BH': ('REVERSE_BH_LINK', 19), 'BHGY': ('REVERSE_BHGY_LINK', 33), 'K': ('REVERSE_COMMENTARY_LINK', 16),
           'Sz': ('REVERSE_PUBLICATION_LINK', 17), 'Ind': ('REVERSE_JUSTIFICATION_LINK', 20),
           'ASz': ('REVERSE_TAX_LINK', 30), 'GVH': ('REVERSE_GVH_LINK', 30)}
MARGIN_GIFS = {'nyil.gif': 'text-icon artwork (TextRow.TEXT_ICON_STYLES)',
               'nyilak.gif': 'document margin artwork (DocumentPanel)',
               'indokolas.gif': 'document margin artwork (DocumentPanel)',
               'tv.gif': 'document margin artwork (DocumentPanel)'}

for folder in ('Templates', 'Templates_flat', 'Templates_darkflat'):
    d = os.path.join(R, folder)
    os.makedirs(os.path.join(d, 'images'), exist_ok=True)
    for name, body in TEMPLATES.items():
        text(os.path.join(d, name), body)
    for name, rgb in PAGE_IMAGES.items():
        png(os.path.join(d, 'images', name), rgb)

for folder, rgb in (('images', (0x50, 0x70, 0xa0)), ('images_flat', (0x60, 0x90, 0xc0)),
                    ('images_darkflat', (0x90, 0x90, 0x90))):
    d = os.path.join(R, folder)
    os.makedirs(d, exist_ok=True)
    for name in ICONS:
        png(os.path.join(d, name), rgb)
    for name in TILES:
        png(os.path.join(d, name), rgb, 64, 64)
    png(os.path.join(d, 'loginBackground.png'), (0xe8, 0xec, 0xf2), 512, 256)
    for kind, (link, w) in MARKERS.items():
        for suffix, state in (('_s', 'normal'), ('_3', 'hover'), ('_b', 'pressed')):
            gif(os.path.join(d, kind + suffix + '.gif'), w, 16,
                'Placeholder image: stand-in for the missing reverse-link marker artwork '
                '(TextRow.REVERSE_LINK_STYLES, %s, %s), generated for the build.' % (link, state))
    for name, what in MARGIN_GIFS.items():
        gif(os.path.join(d, name), 16, 16, 'Placeholder image: stand-in for the missing %s, generated for the build.' % what)
