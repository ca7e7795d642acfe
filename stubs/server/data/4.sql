-- Stand-in for the app's back-end server (local test server in stubs/server): master-data update shipped in the resourceFile zip (after the app's assets 1-3).
INSERT OR REPLACE INTO DepositMenus VALUES ('3', 'transferIn', 3, 'Transfer from the spot account');
INSERT OR REPLACE INTO DepositMenus VALUES ('4', 'transferOut', 4, 'Transfer to the spot account');
INSERT OR REPLACE INTO DepositMenus VALUES ('8', 'accountTransfer', 8, 'Account transfer');
UPDATE STDepositWithdrawalItem SET messageKey = '' WHERE messageKey IS NULL;
UPDATE Symbol SET stDescription = 'Bitcoin (BTC) is the first crypto-asset, launched in 2009.\nIts supply is capped at 21 million coins.' WHERE code = 'OTCEX_BTC/JPY';
UPDATE Symbol SET stDescription = 'Ethereum (ETH) runs smart contracts.\nETH pays for computation on its network.' WHERE code = 'OTCEX_ETH/JPY';
UPDATE Symbol SET isEnableBitMatch = 1, expireBitMatch = 30 WHERE code = 'OTCFX_ETH/JPY';
