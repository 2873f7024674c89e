INSERT IGNORE INTO systemoption (optionname, optionvalue) VALUES ('GLOBAL_OPAC_BASEURL', 'http://localhost:8080');
INSERT IGNORE INTO systemoption (optionname, optionvalue) VALUES ('igjUri', 'http://localhost:8092');
