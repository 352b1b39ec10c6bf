CREATE ALIAS getVersion
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.getVersion"
/
CREATE ALIAS FIELD
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.FIELD"
/
CREATE ALIAS fGet
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.fGet"
/
CREATE ALIAS RAISE
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.RAISE"
/
CREATE ALIAS FIELDS
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.FIELDS"
/
CREATE ALIAS ICONV
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.ICONV"
/
CREATE ALIAS existsColClob
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.existsColClob"
/
CREATE ALIAS existsColBlob
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.existsColBlob"
/
CREATE ALIAS existsCol
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.existsCol"
/
CREATE ALIAS extractValueJB
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.extractValueJB"
/
CREATE ALIAS extractValueJC
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.extractValueJC"
/
CREATE ALIAS extractValueXML
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.extractValueXML"
/
CREATE ALIAS extractValueJS
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.extractValueJS"
/
CREATE ALIAS get
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.get"
/
CREATE ALIAS DCOUNT
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.DCOUNT"
/
CREATE ALIAS UPCASE
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.UPCASE"
/
CREATE ALIAS LOWCASE
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.LOWCASE"
/
CREATE ALIAS MATCHFIELD
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.MATCHFIELD"
/
CREATE ALIAS replaceAll
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.replaceAll"
/
CREATE ALIAS OCONV
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.OCONV"
/
CREATE ALIAS SUBSTRINGS
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.SUBSTRINGS"
/
CREATE ALIAS FM
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.FM"
/
CREATE ALIAS VM
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.VM"
/
CREATE ALIAS SM
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.SM"
/
CREATE ALIAS CATS
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.CATS"
/
CREATE ALIAS op_sub
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.op_sub"
/
CREATE ALIAS LEN
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.LEN"
/
CREATE ALIAS op_cat
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.op_cat"
/
CREATE ALIAS op_equal
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.op_equal"
/
CREATE ALIAS TRANS
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.TRANS"
/
CREATE ALIAS op_add
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.op_add"
/
CREATE ALIAS FMT
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.FMT"
/
CREATE ALIAS CONVERT
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.CONVERT"
/
CREATE ALIAS DATE
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.DATE"
/
CREATE ALIAS MATCHES
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.MATCHES"
/
CREATE ALIAS TMS_RIGHTJUSTIFY
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.TMS_RIGHTJUSTIFY"
/
CREATE ALIAS SelectAndPopulateH2
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.SelectAndPopulateH2"
/
CREATE ALIAS SPLICE
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.SPLICE"
/
CREATE ALIAS op_gt
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.op_gt"
/
CREATE ALIAS op_ge
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.op_ge"
/
CREATE ALIAS op_lt
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.op_lt"
/
CREATE ALIAS op_le
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.op_le"
/
CREATE ALIAS op_ne
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.op_ne"
/
CREATE ALIAS savePointProc
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.savePointProc"
/
CREATE ALIAS PopulateTAFJHashTableH2
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.PopulateTAFJHashTableH2"
/
CREATE ALIAS op_mult
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.op_mult"
/
CREATE ALIAS op_div
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.op_div"
/
CREATE ALIAS STR
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.STR"
/
CREATE ALIAS op_index
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.op_index"
/
CREATE ALIAS op_neg
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.op_neg"
/
CREATE ALIAS tafjabs
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.tafjabs"
/
CREATE ALIAS tafjnot
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.tafjnot"
/
CREATE ALIAS tafjtrim
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.tafjtrim"
/
CREATE ALIAS tafjnum
FOR "com.fendenor.dbi.storedfunctions.BasicFunctionsSingle.tafjnum"
/
