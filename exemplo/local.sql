-- Example data of the app's local database (normally replicated from the company server).
-- The parametro rows point the app at the company-server stand-in started as the README says.
INSERT INTO parametro VALUES ('IP_LOCAL', '127.0.0.1'), ('PORTA_LOCAL', '8211'), ('USUARIO_SERVIDOR', 'admin'),
    ('SENHA_SERVIDOR', 'admin'), ('AUTENTICACAO_LOCAL', 'S'), ('CLIENTE_ID', '1'), ('CASAS_DECIMAIS', '2'),
    ('MULTI_EMPRESA', 'S'), ('EMPRESA', '1');
INSERT INTO empresa VALUES (1, 'Loja Centro'), (2, 'Loja Norte');

INSERT INTO unidade VALUES (1, 'UN'), (2, 'CX');
INSERT INTO subgrupo VALUES (1, 'Lanches'), (2, 'Bebidas');
INSERT INTO marca VALUES (1, 'Casa');
INSERT INTO tamanho VALUES (1, 'Pequeno'), (2, 'Médio'), (3, 'Grande');
INSERT INTO cor VALUES (1, 'Natural');
INSERT INTO especificacao VALUES (1, 'Sem glúten');
INSERT INTO produto_grade VALUES (1, 'Suco de laranja');
INSERT INTO tabela_preco VALUES (1, 'Balcão'), (2, 'Delivery');

INSERT INTO produto VALUES
    (1, 'X-Burguer', 'XB-01', NULL, 1, 2, 12, 1, 1, 8.4, NULL, NULL, NULL, 5, 'Pão, carne e queijo', NULL),
    (2, 'Suco de laranja 300 ml', 'SL-300', 1, 1, NULL, NULL, 2, 1, 2.1, 1, 1, NULL, NULL, NULL, 1),
    (3, 'Suco de laranja 500 ml', 'SL-500', 1, 1, NULL, NULL, 2, 1, 3.2, 2, 1, 1, NULL, NULL, 1),
    (4, 'Suco de laranja 700 ml', 'SL-700', 1, 1, NULL, NULL, 2, 1, 4.0, 3, 1, NULL, NULL, NULL, 1);
INSERT INTO produto_imagem VALUES (1, 1, 'file:///sdcard/fotos/xburguer.jpg'), (2, 1, 'file:///sdcard/fotos/xburguer2.jpg');
INSERT INTO produto_codigo_barras VALUES (1, 1, '7891234567895'), (2, 1, '7891234567901'), (3, 2, '7890000000300');
INSERT INTO produto_conversao VALUES (1, 1, 2, 12);
INSERT INTO produto_preco VALUES (1, 1, 1, 18.9), (2, 1, 2, 21.5), (3, 2, 1, 6), (4, 3, 1, 8.5), (5, 4, 1, 10);
INSERT INTO pedido_desconto VALUES (1, 1, 10, 5);

INSERT INTO funcionario VALUES (1, 'Ana Lima');
INSERT INTO usuario VALUES (1, 'ana', 'segredo', '1234', 1);
INSERT INTO caixa VALUES (1, 1, 1, NULL, 3, 1797408000000, NULL, 100, 0);
INSERT INTO tipo_pagamento VALUES (1, 'Dinheiro', 0, 0, 'S', 'N'), (2, 'Cartão de crédito', 1, 0, 'S', 'S'),
    (3, 'Cartão de débito', 2, 0, 'S', 'S'), (4, 'Cheque', 3, 0, 'S', 'N'), (5, 'Troca/Devolução', 4, 0, 'S', 'N'),
    (6, 'Vale antigo', 0, 1, 'S', 'N');
INSERT INTO caixa_movimento VALUES (1, 1, 1, 0, 150, 'Troco inicial'), (2, 1, 1, 1, 20, 'Sangria'), (3, 1, 2, 0, 80, 'Venda 1501');
INSERT INTO layout_impressao VALUES (1, 32);
INSERT INTO cadastro VALUES (1, 'Maria Souza', '52998224725');
INSERT INTO pedido VALUES (10, 1, 1, 1, 100, 5, 2, 12.5), (11, 1, 2, NULL, 40, 0, 0, 4), (20, 2, 1, 1, 50, 0, 0, 5),
    (21, 3, 1, NULL, 30, 0, 0, 3);
INSERT INTO funcionario VALUES (2, 'Bia Reis');
INSERT INTO usuario VALUES (2, 'bia', 'gerente', NULL, 2);
INSERT INTO usuario_modulo VALUES (2, 'VENDEDOR_CLIENTES');
INSERT INTO cadastro_grupo_venda VALUES (1, 'Atacado'), (2, 'Varejo'), (3, 'Delivery');
INSERT INTO cadastro_grupo_venda_item VALUES (1, 1, 0), (2, 1, 0), (3, 2, 0);
