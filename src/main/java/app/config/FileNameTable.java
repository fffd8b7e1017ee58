/*
 * Hashtable that its constructor fills with fixed pairs of .dat file names and the strings stored
 * for them. It then adds the entries of DocumentStore.transactionNames.
 */
package app.config;

import java.util.Hashtable;

final class FileNameTable extends Hashtable
{
    FileNameTable()
    {
        put("tind.dat", "tind");
        put("gvhr.dat", "gvhr");
        put("kib_.dat", "kiu_");
        put("kib2.dat", "kib2");
        put("joro.dat", "joro");
        put("jote.dat", "jote");
        put("tip_.dat", "tip_");
        put("tip2.dat", "tip2");
        put("prod.dat", "prod");
        
        put("kozlony.dat", "GET_FILE&category=info_rec&filename=kozlony.dat&crc=false");
        put("multiplegazettes.dat", "MULG");
        put("gazts.dat", "GZTS");
        put("subject.dat", "SUBJ");
        put("doctypes.dat", "DOTY");
        put("colleges.dat", "COLLS");
        put("issuers2.dat", "ISSR2");
        put("jumpyears.dat", "JUMPY");
        
        put("irsz.dat", "irsz");
        put("teao.dat", "teao");
        
        put("casemeta.dat", "CASEMETA");
        put("casejump2.dat", "CASEJUMP2");
        
        put("acceldata.dat", "ACCE");
        
        // putAll runs last, so for any key that is also in transactionNames, that table's value
        // replaces the one set above.
        putAll(DocumentStore.transactionNames);
    }
}
