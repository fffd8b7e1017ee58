#!/usr/bin/env python3
"""Writes the small sample content set (made-up documents) into sample/Products/.

The files follow the layouts the program's readers read (app.config.DataStore/DataSource,
search.RecordReader, app.loader.TableStreamReader, app.access.ProductRegistry, hu.fenritix.*):
big-endian DataInputStream values (lists end at end of file: RecordReader.readMedium gives -1
only there, a stored FF FF FF reads as 16777215), zlib-deflated row streams in database.dat, ZIP-wrapped lookup
tables where the reader opens them "zipped". Run: python3 sample/make_sample.py
Then rebuild the local search index (Products/index) with the program's IndexBuilderThread:
  xvfb-run -a java -cp target/classes:$(cat target/cp.txt) tools/BuildSampleIndex.java sample/Products
"""
import io
import os
import struct
import zipfile
import zlib

HERE = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(HERE, "Products")

MIN, MAX = -32768, 32767


def date(y, m, d):
    """codec.DateFormatter: ((year-1940)<<9 | month<<5 | day) - 32768."""
    return (((y - 1940) << 9) | (m << 5) | d) - 32768


def b(v):
    return struct.pack(">b", v)


def ub(v):
    return struct.pack(">B", v)


def sh(v):
    return struct.pack(">h", v)


def ush(v):
    return struct.pack(">H", v)


def i32(v):
    return struct.pack(">i", v)


def i64(v):
    return struct.pack(">q", v)


def med(v):
    return struct.pack(">I", v & 0xFFFFFF)[1:]


def mutf(s):
    """Modified UTF-8 bytes (no NUL/supplementary chars here, so plain UTF-8)."""
    return s.encode("utf-8")


def utf(s):
    """DataOutputStream.writeUTF."""
    data = mutf(s)
    return ush(len(data)) + data


def tstr(s):
    """RecordReader.readTrimmedString: unsigned short length + modified UTF-8."""
    return utf(s)


def ubyte_count(n):
    """RecordReader.readUnsignedByteAsShort reads a signed byte + 128."""
    return b(n - 128)


def arr_short(values):
    if not values:
        return ub(0)
    return ub(len(values)) + b"".join(sh(v) for v in values)


def write(rel, data):
    path = os.path.join(OUT, rel)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(data)


def write_zipped(rel, data):
    """DataStore.openFile(name, true): a ZIP whose first entry is read."""
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, "w", zipfile.ZIP_DEFLATED) as z:
        info = zipfile.ZipInfo(os.path.basename(rel), date_time=(2020, 1, 1, 0, 0, 0))
        z.writestr(info, data)
    write(rel, buf.getvalue())


# ---------------------------------------------------------------- documents

def link(target, anchor="", reverse=False, code=2, last=True):
    """RecordReader.readChain element, made for the row's text (row() calls it): order and depth
    are the 1-based start and the length of the anchor in that text (the underlined span)."""
    def element(text):
        order, depth = (text.find(anchor) + 1, len(anchor)) if anchor and anchor in text else (1, 1)
        x = 0 if reverse else ((order + 32768) & 0xFFFF)
        page = target if last else (target | 0x800000)
        return ush(x) + b(depth) + sh(0) + tstr(anchor) + sh(MAX) + med(page) + b(code)
    return element


def row(text, tag, size=0, start=MIN, end=MAX, links=None, depth=1, locked=True):
    """RecordReader.readRecord: text, size, start/end date codes, tag, options, [chain], depth.
    Options bit0 (DocumentNode.lock): the row's text is here, so DocumentLoadThread.renderRow
    does not queue it for the online text loader (DocumentStore.loadRows)."""
    opts = (1 if locked else 0) | (2 if links else 0)
    out = tstr(text) + sh(size) + sh(start) + sh(end) + b(tag) + b(opts)
    if links:
        out += b"".join(element(text) for element in links)
    out += sh(depth)
    return out


def table_block():
    """TableStreamReader.readTable: deflated {byte grids; per grid: byte cols, short rows,
    skip byte, alignH, alignV, col widths, 2-bit cell flags, then per cell a UTF text}."""
    cols, rows = 3, 3
    cells = [["Díjtétel", "Összeg (Ft)", "Határidő"],
             ["Alapdíj", "10 000", "30 nap"],
             ["Pótdíj", "2 500", "15 nap"]]
    g = ub(1) + ub(cols) + ush(rows)
    g += ub(0) + ub(0) + ub(0)
    g += b"".join(ush(160) for _ in range(cols))
    # flag 1 = cell takes the grid's alignment (no own bytes); four flags per byte
    nflags = rows * cols
    g += bytes([0x55] * ((nflags + 3) // 4))
    for r in cells:
        for c in r:
            g += utf(c)
    return zlib.compress(g)


def png_image():
    """A tiny 24x16 PNG (a grey box with a dark frame) written with zlib."""
    w, h = 24, 16
    raw = b""
    for y in range(h):
        raw += b"\x00"
        for x in range(w):
            edge = x in (0, w - 1) or y in (0, h - 1)
            raw += bytes([40, 60, 90]) if edge else bytes([200, 210, 225])

    def chunk(t, d):
        c = struct.pack(">I", len(d)) + t + d
        return c + struct.pack(">I", zlib.crc32(t + d) & 0xFFFFFFFF)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def embedded_block(entries, int_keys):
    """DataStore.lookupCode: short count, count x {key, int length}, payloads."""
    out = sh(len(entries))
    for key, data in entries:
        out += (i32(key) if int_keys else sh(key)) + i32(len(data))
    return out + b"".join(d for _, d in entries)


T1 = date(2020, 3, 1)    # first time state of 79901
T2 = date(2022, 7, 1)    # second time state of 79901

DOCS = {}

def para(size, labels, text, depth=1, start=MIN, end=MAX, links=None):
    """A paragraph in the code's form: short label rows (system tags 20-26: "1. §", "(1)", "a)"),
    each one level deeper, then the body as a TEXT (39) row one level below the last label.
    DocumentLayout.collectRest joins them into one line and TextRow sets the labels as its prefix.
    size is the row number (the row id of notes and of DocumentTextLoader), counted on per row."""
    out = [row(t, tag, size=size + i, depth=depth + i, start=start, end=end)
           for i, (t, tag) in enumerate(labels)]
    return out + [row(text, 39, size=size + len(labels), depth=depth + len(labels), start=start,
                      end=end, links=links)]


DOCS[79900] = [
    row("A dokumentum szövege nem érhető el.", 39, size=1),
]

# the welcome page's news pane (WelcomeFrame shows document 700000, else 712895)
DOCS[700000] = [
    row("Jogi Hírek", 1, size=1),
    row("Megjelent a 2022. évi II. törvény a mintaügyekről szóló törvény módosításáról.", 39,
        size=2, links=[link(79903, anchor="2022. évi II. törvény")]),
    row("A mintaügyek intézésének határideje 2022. július 1-jétől negyvenöt nap.", 39, size=3,
        links=[link(79901, anchor="negyvenöt nap")]),
]

DOCS[707645] = [
    row("Hozzáférés megtagadva", 1, size=1),
    row("Ez a dokumentum nem része az előfizetésének. Az olvasásához a megfelelő termék "
        "előfizetése szükséges.", 39, size=2),
]

DOCS[79901] = [
    row("2020. évi I. törvény a mintaügyek intézéséről", 1, size=1),
    # tag 16 (CHAPTER_TITLE_2): DocumentLoadThread.insertCommentRows puts the gvhr.dat notice after it
    row("ELSŐ RÉSZ", 16, size=2),
    row("I. Fejezet", 21, size=3),
    row("ÁLTALÁNOS RENDELKEZÉSEK", 22, size=4),
    *para(5, [("1. §", 21), ("(1)", 20)], "E törvény hatálya a mintaügyek intézésére terjed ki."),
    *para(8, [("(2)", 20)], "A mintaügyek részletes szabályait a végrehajtási rendelet állapítja meg.",
          depth=2, links=[link(79902, anchor="végrehajtási rendelet")]),
    *para(10, [("2. §", 21), ("(1)", 20)],
          "A kérelmet a hivatalnál kell benyújtani, az alábbi díjak megfizetése mellett:"),
    # table and image rows: size is the object's key in the 1079901 / 2079901 blocks
    row("", 37, size=1, depth=3),
    *para(13, [("(2)", 20)], "A határidő harminc nap.", depth=2, end=T2 - 1),
    *para(15, [("(2)", 20)], "A határidő negyvenöt nap.", depth=2, start=T2),
    *para(17, [("3. §", 21)], "A kérelem nyomtatványának mintáját az alábbi ábra mutatja."),
    row(" ", 38, size=1, depth=2),
    row("4. §", 21, size=19),
    *para(20, [("a)", 23)], "a kérelmező neve,", depth=2),
    *para(22, [("b)", 23)], "a kérelmező lakcíme,", depth=2),
    *para(24, [("c)", 23)], "a kérelem tárgya.", depth=2),
    *para(26, [("5. §", 21)], "E törvény módosításait a 2022. évi II. törvény állapította meg.",
          start=T2, links=[link(79903, anchor="2022. évi II. törvény")]),
    # footnote (tag 40): attached to the row of its size (row 27); depth 0 = marker right after the text
    row("Módosította: 2022. évi II. törvény 1. §. Hatályos: 2022. július 1-től.", 40, size=27,
        depth=0),
]

DOCS[79902] = [
    row("12/2020. (III. 5.) Korm. rendelet a mintaügyek intézésének részletes szabályairól", 1, size=1),
    *para(2, [("1. §", 21)], "A kérelem benyújtására a mintaügyekről szóló törvény 2. §-a irányadó.",
          links=[link(79901, anchor="törvény 2. §-a")]),
    *para(4, [("2. §", 21)], "Ez a rendelet a kihirdetését követő napon lép hatályba."),
    row("Visszautaló hivatkozás", 60, size=6, links=[link(79901, reverse=True)]),
]

DOCS[79903] = [
    row("2022. évi II. törvény a mintaügyekről szóló törvény módosításáról", 1, size=1),
    *para(2, [("1. §", 21)], "A 2020. évi I. törvény 2. § (2) bekezdésében a „harminc” szövegrész "
          "helyébe a „negyvenöt” szöveg lép.", links=[link(79901, anchor="2020. évi I. törvény")]),
    *para(4, [("2. §", 21)], "Ez a törvény 2022. július 1-jén lép hatályba."),
]

# outside the system ids: shown as not subscribed (document 707645 instead)
DOCS[12345] = [
    row("2021. évi XX. törvény az előfizetéshez kötött tartalomról", 1, size=1),
    *para(2, [("1. §", 21)], "Ez a szöveg csak előfizetőknek érhető el."),
]

# readable without a product (AppSettings.systemIds) and indexed (not 79900-79999): the help, about
# and terms documents of MainFrame's Súgó / Névjegy / ÁSZF items, found by the local search
DOCS[709929] = [
    row("Súgó", 1, size=1),
    row("A keresőablakban a keresett szót vagy kifejezést kell megadni.", 39, size=2),
    row("A találati listában a dokumentumra kattintva a dokumentum megnyílik, benne a keresett szó "
        "kiemelve látszik.", 39, size=3),
]

DOCS[704018] = [
    row("Névjegy", 1, size=1),
    row("Minta Jogtár: a mintaadatbázis dokumentumainak olvasására és keresésére szolgáló program.", 39,
        size=2),
]

DOCS[704019] = [
    row("Általános szerződési feltételek", 1, size=1),
    row("A felhasználó a programot az előfizetési szerződés szerint használhatja.", 39, size=2),
]

# a court case (type 5, BHTYPES 5 in casejump.dat; issuer -128: the case jump's issuer combo
# stays empty) for CaseSelectFrame, with its registration in info_rec/casemeta.dat
DOCS[80001] = [
    row("BH2021. 12. A kérelem benyújtásának határideje", 1, size=1),
    row("A bíróság a határidőt a kérelem beérkezését követő naptól számította.", 39, size=2),
]

# infr.dat metadata: number -> (year code, min, max, type, sequence, issuer, time states, title, subtitle);
# every document needs one time state at least (DocumentFrame.updateTimeState picks the last one)
META = {
    79900: (date(2020, 1, 1), date(2020, 1, 1), MAX, 0, 0, 0, [date(2020, 1, 1)], "Üres dokumentum", "#"),
    700000: (date(2024, 1, 1), date(2024, 1, 1), MAX, 0, 0, 0, [date(2024, 1, 1)], "Jogi Hírek", "#"),
    707645: (date(2020, 1, 1), date(2020, 1, 1), MAX, 0, 0, 0, [date(2020, 1, 1)], "Hozzáférés megtagadva",
             "#"),
    79901: (date(2020, 1, 1), T1, MAX, 1, 1, 1, [T1, T2],
            "2020. évi I. törvény", "a mintaügyek intézéséről"),
    79902: (date(2020, 3, 5), date(2020, 3, 6), MAX, 2, 12, 2, [date(2020, 3, 6)],
            "12/2020. (III. 5.) Korm. rendelet", "a mintaügyek intézésének részletes szabályairól"),
    79903: (date(2022, 1, 1), T2, MAX, 1, 2, 1, [T2],
            "2022. évi II. törvény", "a mintaügyekről szóló törvény módosításáról"),
    709929: (date(2024, 1, 1), date(2024, 1, 1), MAX, 0, 0, 0, [date(2024, 1, 1)], "Súgó", "#"),
    704018: (date(2024, 1, 1), date(2024, 1, 1), MAX, 0, 0, 0, [date(2024, 1, 1)], "Névjegy", "#"),
    704019: (date(2024, 1, 1), date(2024, 1, 1), MAX, 0, 0, 0, [date(2024, 1, 1)],
             "Általános szerződési feltételek", "#"),
    80001: (date(2021, 1, 1), date(2021, 3, 1), MAX, 5, 12, -128, [date(2021, 3, 1)],
            "BH2021. 12.", "A kérelem benyújtásának határideje"),
    12345: (date(2021, 1, 1), date(2021, 2, 1), MAX, 1, 20, 1, [date(2021, 2, 1)],
            "2021. évi XX. törvény", "az előfizetéshez kötött tartalomról"),
}


def infr_record(num):
    year, mn, mx, typ, seq, issuer, states, title, subtitle = META[num]
    out = med(num) + sh(0) + med(0) + med(0) + sh(1) + sh(year) + sh(mn) + sh(mx)
    out += b(typ - 128) + sh(seq)
    out += arr_short([issuer])          # pageNumbers: issuer code first (IssueKey, JumpToLaw)
    out += ub(0)                        # flags
    out += arr_short(states)            # shortValues: time state start dates
    out += b(-128)                      # kind (loader adds 128)
    out += tstr(title) + tstr(subtitle)
    return out


def build_database():
    dat = b""
    index = []
    for num, rows in DOCS.items():
        body = zlib.compress(b"".join(rows))
        index.append((num, len(dat), len(body)))
        dat += body
    tables = embedded_block([(1, table_block())], int_keys=False)
    index.append((79901 + 1000000, len(dat), len(tables)))
    dat += tables
    images = embedded_block([(1, png_image())], int_keys=True)
    index.append((79901 + 2000000, len(dat), len(images)))
    dat += images
    idx = b"202401010000".ljust(12) + med(0)
    for num, off, ln in index:
        idx += med(num) + i64(off) + med(ln) + sh(0)
    write("docs/database.dat", dat)
    write("docs/database.idx", idx)
    infr = i32(len(META)) + b"".join(infr_record(n) for n in META)
    write("info_rec/infr.dat", infr)


def build_lookups():
    # ProductRegistry.loadProductInfos (the registration list): zipped records {short product id,
    # long mdtm}; the sample's product 1 with the content set's time (2024-01-01 UTC, in ms)
    write_zipped("info_rec/info.dat", sh(1) + i64(1704067200000))
    write_zipped("info_rec/joro.dat", i32(79901) + utf("Mtv.") + i32(79902) + utf("Mvhr."))
    # DataSource.loadTables: medium id, count byte, count x medium id (79901 -> its implementing decree)
    write("info_rec/gvhr.dat", med(79901) + ub(1) + med(79902))
    write("info_rec/tind.dat", med(0))
    issuers = [(1, "Országgyűlés"), (2, "Kormány"), (3, "Igazságügyi Minisztérium")]
    write_zipped("info_rec/kib_.dat", b"".join(sh(c) + utf(n) for c, n in issuers))
    write_zipped("info_rec/kib2.dat", b(1 - 128) + utf("Fővárosi Törvényszék"))
    types = [(1, "törvény"), (2, "kormányrendelet"), (3, "miniszteri rendelet"), (4, "határozat"),
             (5, "bírósági határozat")]
    write_zipped("info_rec/tip_.dat", b"".join(b(c - 128) + utf(n) for c, n in types))
    write_zipped("info_rec/tip2.dat", "ítélet\r\nvégzés\r\nhatározat".encode("utf-8"))
    write_zipped("info_rec/jote.dat", b(1 - 128) + utf("polgári jog") + b(2 - 128) + utf("közigazgatási jog"))
    koz = b(1) + utf("Magyar Közlöny") + utf("MK") + b(-1)
    koz += sh(1) + sh(date(2020, 1, 1)) + b(1) + b(3) + b(0)
    write("info_rec/kozlony.dat", koz)
    write_zipped("info_rec/multiplegazettes.dat", b"")
    write("info_rec/celx.dat", b"")
    # RecordReader.readEvents: medium registration number, short BH type, ubyte year-1900, medium
    # case document, string description
    write_zipped("info_rec/casemeta.dat", med(12) + sh(5) + ub(2021 - 1900) + med(80001)
                 + tstr("BH2021. 12. A kérelem benyújtásának határideje"))
    # hu.fenritix.DocType: ubyte(+128) n ids, short m issuer ids, utf name, ubyte(+128) k codes, int flags
    doctypes = b""
    # DocTypeFlag bit = 1 << shift: GENERAL 1, LAW 2, CASE 4, FORM 8, COMMENTARY 16, PUBLICATION 32,
    # TAX 64, LAW_FULL 128, CASE_FULL 256; the search window asks a type list of every family
    for ids, iss, name, flags in (([1], [1], "Törvény", 1 | 2 | 128),
                                  ([2], [2], "Kormányrendelet", 1 | 2 | 128),
                                  ([5], [], "Bírósági határozat", 1 | 4 | 256),  # cases: issuer -128
                                  ([0], [], "Kommentár, tájékoztató", 1 | 16),  # the other documents' type
                                  ([6], [], "Nyomtatvány", 1 | 8),
                                  ([7], [], "Kiadvány", 1 | 32),
                                  ([8], [], "Adójogi tájékoztató", 1 | 64)):
        doctypes += ubyte_count(len(ids)) + b"".join(sh(v) for v in ids)
        doctypes += sh(len(iss)) + b"".join(sh(v) for v in iss)
        doctypes += utf(name) + ubyte_count(0) + i32(flags)
    write_zipped("info_rec/doctypes.dat", doctypes)
    write_zipped("info_rec/issuers2.dat", b"".join(sh(c) + utf(n) for c, n in issuers))
    # hu.fenritix.JumpYears: ubyte(+128) RefKind code (1 LAW .. 5 REGNUM), short n, n year bounds;
    # the search frame asks for every kind
    write("info_rec/jumpyears.dat", b"".join(ubyte_count(k) + sh(2) + sh(2019) + sh(2024)
                                              for k in range(1, 6)))


def build_products():
    # ProductRegistry.readProductNames, local form: short id, byte (0 hides the name), utf name
    write("toc/prod.dat", sh(1) + b(1) + utf("Minta Jogtár"))
    # <id>.ids: blocks {ushort byteLength, medium ids}; a toc row's count-1 is the block offset
    blocks = [[79901, 79903], [79902]]
    ids = b""
    offsets = []
    for blk in blocks:
        offsets.append(len(ids))
        ids += ush(3 * len(blk)) + b"".join(med(v) for v in blk)
    write("toc/1.ids", ids)
    toc = sh(0) + med(0) + sh(0) + tstr("Minta Jogtár")
    toc += sh(1) + med(offsets[0] + 1) + sh(1) + tstr("Törvények")
    toc += sh(1) + med(offsets[1] + 1) + sh(2) + tstr("Kormányrendeletek")
    write_zipped("toc/1.toc", toc)


def build_euterm():
    """EU terminology (TermSearchFrame): ../packages/euterm.dat beside Products (AppSettings
    path 1 when the program runs from Products); records of 26 writeUTF strings until end of file
    (RecordReader.readTermRecord): Celex, English definition, area 1 (a TermSearchFrame category),
    area 2, English term, English abbr., French term, English note, Hungarian term, abbr.,
    definition, note, term 2, definition 2, note 2, term 3, source, note 3, definition 3, French
    abbr., definition, note, German term, abbr., definition, note."""
    records = [
        ["32020R0001", "The period within which an act must be done.", "Jog", "Igazságügy",
         "time limit", "", "délai", "", "határidő", "", "Az az időtartam, amelyen belül a cselekményt "
         "el kell végezni.", "", "", "", "", "", "Minta Jogtár", "", "", "", "Période dans laquelle "
         "l'acte doit être accompli.", "", "Frist", "", "Zeitraum für die Handlung.", ""],
        ["32021L0002", "A sum paid for a service.", "Pénzügyek", "", "fee", "", "redevance", "",
         "díj", "", "Szolgáltatásért fizetett összeg.", "", "", "", "", "", "Minta Jogtár", "", "", "",
         "Somme payée pour un service.", "", "Gebühr", "", "Für eine Leistung gezahlter Betrag.", ""],
    ]
    path = os.path.join(HERE, "packages", "euterm.dat")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        for rec in records:
            assert len(rec) == 26
            f.write(b"".join(utf(v) for v in rec))


if __name__ == "__main__":
    build_database()
    build_lookups()
    build_products()
    build_euterm()
    print("sample content set written to", OUT)
