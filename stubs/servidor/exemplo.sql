-- Example data of the company-server stand-in (ServidorDataSnap). Enums are stored by ordinal:
-- cartao.tipo CartaoTipo (0 crédito, 1 débito); conta_corrente.tipo ContaCorrenteTipo (0 caixa,
-- 1 banco); status 0 = ativo; nota_fiscal.modelo_doc_fiscal NotaFiscalModelo (0 NFC-e, 1 SAT);
-- parametro TROCA_PDV_TIPO (0 completa, 1 simples).
CREATE TABLE parametro (nome VARCHAR(60) PRIMARY KEY, valor VARCHAR(200));
CREATE TABLE impressora (nome VARCHAR(60) PRIMARY KEY);
CREATE TABLE estoque (produto_id INT, empresa VARCHAR(60), quantidade DECIMAL(15, 3));
CREATE TABLE cartao (id INT PRIMARY KEY, descricao VARCHAR(60), empresa INT, tipo INT, status INT);
CREATE TABLE conta_corrente (id INT PRIMARY KEY, descricao VARCHAR(60), numero_conta VARCHAR(20), empresa INT, tipo INT, status INT);
CREATE TABLE nota_fiscal (pedido_id INT PRIMARY KEY, modelo_doc_fiscal VARCHAR(2));
CREATE TABLE troca_devolucao (pedido_id INT, id INT, nro_pedido INT, razao_social VARCHAR(60), data_saida_entrada DATE, total_pedido DECIMAL(15, 2));

INSERT INTO parametro VALUES ('TROCA_PDV_TIPO', '0');
INSERT INTO impressora VALUES ('Cozinha'), ('Balcão');
INSERT INTO estoque VALUES (1, 'Loja Centro', 12.5), (1, 'Loja Norte', 3), (2, 'Loja Centro', 40);
INSERT INTO cartao VALUES (1, 'Visa Crédito', 1, 0, 0), (2, 'Master Crédito', 1, 0, 0), (3, 'Elo Débito', 1, 1, 0),
    (4, 'Amex Crédito', 1, 0, 1);
INSERT INTO conta_corrente VALUES (1, 'Caixa Loja', '001', 1, 0, 0), (2, 'Banco do Brasil', '12345-6', 1, 1, 0),
    (3, 'Itaú', '98765-4', 1, 1, 0), (4, 'Banco Antigo', '00000-0', 1, 1, 1);
INSERT INTO nota_fiscal VALUES (20, '0'), (21, '1'), (22, '');
INSERT INTO troca_devolucao VALUES (10, 501, 1501, 'Maria Souza', '2026-12-01', 30.00), (10, 502, 1502, 'Maria Souza', '2026-12-05', 15.50);
INSERT INTO estoque VALUES (3, 'Loja Centro', 8), (3, 'Loja Norte', 1), (4, 'Loja Norte', 6);
CREATE TABLE caixa_fechamento (caixa_id INT, tipo_pagamento_id INT, valor_sistema DECIMAL(15, 2), valor_informado DECIMAL(15, 2));
CREATE TABLE impressao (caixa_id INT, tipo INT, texto VARCHAR(4000));
CREATE TABLE parametro_venda (empresa_id INT PRIMARY KEY, cliente_consumidor_id INT, cadastro_crediario VARCHAR(1));
CREATE TABLE conta_receber (conta_id INT, documento VARCHAR(20), data_vencimento DATE, valor_parcela DECIMAL(15, 2),
    valor_multa DECIMAL(15, 2), valor_juros DECIMAL(15, 2), acrescimo_financeiro DECIMAL(15, 2), valor_desconto DECIMAL(15, 2),
    taxa_financeira DECIMAL(15, 2));
INSERT INTO parametro_venda VALUES (1, 99, 'S');
INSERT INTO conta_receber VALUES (7, 'DUP-1501/1', '2026-12-20', 100, 2, 1, 0, 5, 3), (7, 'DUP-1501/2', '2027-01-20', 100, 0, 0, 0, 0, 0);
