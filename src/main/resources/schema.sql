-- 系统参数
CREATE TABLE IF NOT EXISTS systemoption (
    optionname VARCHAR(100) NOT NULL PRIMARY KEY,
    optionvalue VARCHAR(2000)
);

-- 页面点击统计：同一题录、页面、日期一行
CREATE TABLE IF NOT EXISTS pageclicks (
    bookrecno BIGINT NOT NULL,
    page VARCHAR(50) NOT NULL,
    dateyear INT NOT NULL,
    datemonth INT NOT NULL,
    dateday INT NOT NULL,
    booktype INT,
    classno VARCHAR(100),
    rdid VARCHAR(50),
    clicks INT NOT NULL DEFAULT 1,
    UNIQUE KEY uk_pageclicks (bookrecno, page, dateyear, datemonth, dateday)
);

-- 热门检索词：同一检索词同一天一行
CREATE TABLE IF NOT EXISTS hotsearchkeyword (
    searchkey VARCHAR(200) NOT NULL,
    searchtime DATE NOT NULL,
    searchcount INT NOT NULL DEFAULT 0,
    PRIMARY KEY (searchkey, searchtime)
);

-- 书目，indexed：0-待建索引 1-已建索引
CREATE TABLE IF NOT EXISTS biblios (
    bookrecno BIGINT NOT NULL PRIMARY KEY,
    title VARCHAR(500),
    author VARCHAR(500),
    publisher VARCHAR(500),
    isbn VARCHAR(50),
    classno VARCHAR(100),
    indexed TINYINT NOT NULL DEFAULT 0
);

-- 期刊记到年份
CREATE TABLE IF NOT EXISTS sercheck (
    bookrecno BIGINT NOT NULL,
    year INT NOT NULL
);

-- 读者，rdcfstate：1-有效 2-挂失 3-暂停 4-注销 5-请制证 6-已制证
CREATE TABLE IF NOT EXISTS reader (
    rdid VARCHAR(50) NOT NULL PRIMARY KEY,
    rdname VARCHAR(100),
    rdpasswd VARCHAR(64),
    rdcertify VARCHAR(50),
    rdpinyin VARCHAR(100),
    rdlib VARCHAR(50),
    rdtype VARCHAR(50),
    rdsort VARCHAR(50),
    rdcfstate INT,
    rdstartdate DATE,
    rdenddate DATE,
    rdphone VARCHAR(30),
    deposit DECIMAL(10, 2) NOT NULL DEFAULT 0,
    specialdeposit DECIMAL(10, 2) NOT NULL DEFAULT 0,
    totalrenewnum INT NOT NULL DEFAULT 0,
    totalresnum INT NOT NULL DEFAULT 0,
    loantimes INT NOT NULL DEFAULT 0,
    createtime DATETIME
);

-- 读者费用，paid：0-未缴 1-已缴
CREATE TABLE IF NOT EXISTS fees (
    rdid VARCHAR(50) NOT NULL,
    fee DECIMAL(10, 2) NOT NULL,
    paid TINYINT NOT NULL DEFAULT 0
);

-- 读者积分记录
CREATE TABLE IF NOT EXISTS score (
    rdid VARCHAR(50) NOT NULL,
    score INT NOT NULL,
    reason VARCHAR(200),
    scoretime DATETIME NOT NULL
);

-- 读者权限限制(黑名单)
CREATE TABLE IF NOT EXISTS readerprivilege (
    rdid VARCHAR(50) NOT NULL,
    privilege VARCHAR(50),
    reason VARCHAR(200),
    begindate DATE,
    enddate DATE
);

-- 注册验证
CREATE TABLE IF NOT EXISTS registercheck (
    rdid VARCHAR(50) NOT NULL,
    rdcertify VARCHAR(50),
    checkstatus INT,
    createtime DATETIME
);

-- 读者证号自编码范围
CREATE TABLE IF NOT EXISTS rdidrange (
    startrdid VARCHAR(50) NOT NULL,
    endrdid VARCHAR(50) NOT NULL,
    rdtype VARCHAR(50),
    rdlib VARCHAR(50)
);

-- 馆藏册，state：2-在架 3-借出
CREATE TABLE IF NOT EXISTS holding (
    barcode VARCHAR(50) NOT NULL PRIMARY KEY,
    bookrecno BIGINT NOT NULL,
    libcode VARCHAR(50),
    local VARCHAR(50),
    callno VARCHAR(100),
    shelfno VARCHAR(50),
    route INT,
    state INT,
    renewnum INT NOT NULL DEFAULT 0
);

-- 集群服务器
CREATE TABLE IF NOT EXISTS clustercenter (
    centercode VARCHAR(50) NOT NULL PRIMARY KEY
);

-- 借阅日志
CREATE TABLE IF NOT EXISTS loanlog (
    barcode VARCHAR(50) NOT NULL,
    bookrecno BIGINT NOT NULL,
    rdid VARCHAR(50),
    loandate DATETIME NOT NULL
);

-- 预借
CREATE TABLE IF NOT EXISTS prelend (
    rdid VARCHAR(50) NOT NULL,
    barcode VARCHAR(50) NOT NULL
);

-- 预约，status：1-未分配 2-已到书可取 3-已取书 4-已取消
CREATE TABLE IF NOT EXISTS reservation (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    rdid VARCHAR(50) NOT NULL,
    bookrecno BIGINT NOT NULL,
    barcode VARCHAR(50),
    packageno VARCHAR(50),
    callno VARCHAR(100),
    libcode VARCHAR(50),
    picklocal VARCHAR(50),
    status INT NOT NULL DEFAULT 1,
    resdate DATETIME,
    linkman VARCHAR(100),
    phonecode VARCHAR(30),
    sendsite VARCHAR(500),
    sendremark VARCHAR(500),
    pickuptype INT,
    taskuuid VARCHAR(64)
);

-- 预约取书地点
CREATE TABLE IF NOT EXISTS picklocal (
    id VARCHAR(50) NOT NULL PRIMARY KEY,
    libcode VARCHAR(50) NOT NULL,
    name VARCHAR(100)
);

-- 读者标签；bookrecno为空的行是标签本身，其余为标签下的书籍
CREATE TABLE IF NOT EXISTS tag (
    rdid VARCHAR(50) NOT NULL,
    tagname VARCHAR(100) NOT NULL,
    bookrecno BIGINT
);

-- PBC类型
CREATE TABLE IF NOT EXISTS pbctype (
    countway VARCHAR(50) NOT NULL PRIMARY KEY,
    fieldcount INT NOT NULL,
    name VARCHAR(100)
);
