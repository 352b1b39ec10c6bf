CREATE ALIAS getVersion
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.getVersion"
/
CREATE ALIAS CASE_INT
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.CASE_INT"
/
CREATE ALIAS FIELD
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.FIELD"
/
CREATE ALIAS fGet
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.fGet"
/
CREATE ALIAS RAISE
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.RAISE"
/
CREATE ALIAS FIELDS
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.FIELDS"
/
CREATE ALIAS ICONV
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.ICONV"
/
CREATE ALIAS existsColClob
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.existsColClob"
/
CREATE ALIAS existsColBlob
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.existsColBlob"
/
CREATE ALIAS existsCol
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.existsCol"
/
CREATE ALIAS extractValueJB
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.extractValueJB"
/
CREATE ALIAS extractValueJC
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.extractValueJC"
/
CREATE ALIAS extractValueXML
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.extractValueXML"
/
CREATE ALIAS extractValueJS
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.extractValueJS"
/
CREATE ALIAS get
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.get"
/
CREATE ALIAS DCOUNT
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.DCOUNT"
/
CREATE ALIAS UPCASE
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.UPCASE"
/
CREATE ALIAS LOWCASE
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.LOWCASE"
/
CREATE ALIAS MATCHFIELD
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.MATCHFIELD"
/
CREATE ALIAS replaceAll
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.replaceAll"
/
CREATE ALIAS OCONV
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.OCONV"
/
CREATE ALIAS SUBSTRINGS
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.SUBSTRINGS"
/
CREATE ALIAS FM
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.FM"
/
CREATE ALIAS VM
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.VM"
/
CREATE ALIAS SM
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.SM"
/
CREATE ALIAS CATS
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.CATS"
/
CREATE ALIAS op_sub
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.op_sub"
/
CREATE ALIAS LEN
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.LEN"
/
CREATE ALIAS op_cat
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.op_cat"
/
CREATE ALIAS op_equal
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.op_equal"
/
CREATE ALIAS TRANS
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.TRANS"
/
CREATE ALIAS op_add
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.op_add"
/
CREATE ALIAS FMT
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.FMT"
/
CREATE ALIAS CONVERT
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.CONVERT"
/
CREATE ALIAS DATE
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.DATE"
/
CREATE ALIAS MATCHES
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.MATCHES"
/
CREATE ALIAS TMS_RIGHTJUSTIFY
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.TMS_RIGHTJUSTIFY"
/
CREATE ALIAS SelectAndPopulateH2
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.SelectAndPopulateH2"
/
CREATE ALIAS SPLICE
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.SPLICE"
/
CREATE ALIAS op_gt
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.op_gt"
/
CREATE ALIAS op_ge
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.op_ge"
/
CREATE ALIAS op_lt
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.op_lt"
/
CREATE ALIAS op_le
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.op_le"
/
CREATE ALIAS op_ne
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.op_ne"
/
CREATE ALIAS savePointProc
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.savePointProc"
/
CREATE ALIAS PopulateTAFJHashTableH2
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.PopulateTAFJHashTableH2"
/
CREATE ALIAS op_mult
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.op_mult"
/
CREATE ALIAS op_div
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.op_div"
/
CREATE ALIAS STR
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.STR"
/
CREATE ALIAS op_index
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.op_index"
/
CREATE ALIAS op_neg
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.op_neg"
/
CREATE ALIAS tafjabs
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.tafjabs"
/
CREATE ALIAS tafjnot
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.tafjnot"
/
CREATE ALIAS tafjtrim
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.tafjtrim"
/
CREATE ALIAS tafjnum
FOR "com.fendenor.dbi.storedfunctions.BasicFunctions.tafjnum"
/
