CREATE TABLE IF NOT EXISTS posLogDAO (
    _id INTEGER PRIMARY KEY,
    isDelete INTEGER DEFAULT 0,
    createTime TEXT DEFAULT '',
    updateTime TEXT DEFAULT '',
    merchantId INTEGER DEFAULT 0,
    shopId INTEGER DEFAULT 0,
    userId INTEGER DEFAULT 0,
    tradeId INTEGER DEFAULT 0,
    orderNum INTEGER DEFAULT 0,
    action TEXT DEFAULT '',
    cardNum TEXT DEFAULT '',
    bankName TEXT DEFAULT '',
    appVersion TEXT DEFAULT '',
    operationTime TEXT DEFAULT '',
    body TEXT DEFAULT '',
    response TEXT DEFAULT '',
    isUpload INTEGER DEFAULT 0
)
